/*
 * Drives one laser sweeper for the panel. The constructor seeds status and mode from the data
 * points the SDK already holds, registers a device listener and opens the map transfer channel.
 * Reported data points flow through dpDataProcess into the cached fields, into bus events that
 * screens observe, and into the SweeperListener. Commands go out through sendCmd as one-entry data
 * point maps. Map, voice, account, sharing, firmware, record and timer operations wrap SDK calls
 * and report back on LiveEventBus or EventBus string keys. onDestroy must be called to drop the
 * listener and subscriptions the constructor set up.
 */
package com.smart.common.device.sweeper;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.event.MsgEvent;
import com.smart.app.family.FamilyManager;
import com.smart.common.R;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.SmartRobot;
import com.smart.common.device.DPID;
import com.smart.common.device.ISweeper;
import com.smart.common.device.KYSweeper;
import com.smart.common.device.SweeperListener;
import com.smart.common.device.listener.AddCloudMapListener;
import com.smart.common.device.listener.AreaEditListener;
import com.smart.common.device.listener.DataPointListener;
import com.smart.common.device.listener.MapOperateListener;
import com.smart.common.lasermap.CloudMap;
import com.smart.common.lasermap.LaserSweeperPathBean;
import com.smart.common.lasermap.SweepMap;
import com.smart.common.liveevent.LiveEventKey;
import com.smart.common.map.AreaBean;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.ToastUtil;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.bean.TransferDataBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaTransferCallback;
import com.tuya.smart.optimus.sweeper.api.ISweeperDataCallback;
import com.tuya.smart.optimus.sweeper.api.ISweeperProgressCallback;
import com.tuya.smart.optimus.sweeper.api.bean.SweeperCloudMapBean;
import com.tuya.smart.optimus.sweeper.api.bean.SweeperFileListInfoBean;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;
import com.tuya.smart.sdk.bean.TimerTask;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 激光扫地机 (S31): the panel-side controller of one laser sweeper. Data points come in by their
 * numbers: 101 start (true) / stop (false), 102 pause, 103 back to the dock, 104 work mode, 105
 * status, 106 battery, 107 clean time (s), 108 clean area, 109 suction, 110 water output, 111
 * remote-control direction, 112 find robot, 113 do-not-disturb, 114 voice volume, 115-117 side
 * brush, main brush and filter life (%), 122 fault bits, 129 map reset, 130 forbidden zone, 136
 * dust emptying frequency, 137 auto max suction, 138 mop installed, 142 deep clean, 143 edge clean. The robot
 * streams its map and path on the transfer channel (see SweepMap and LaserSweeperPathBean).
 */
public class LaserSweeper implements ISweeper {
    private static final String TAG = "LaserSweeper";
    /**
     * setMoveMode sends one of the MOVES words on this data point.
     */
    public static final String DIRECTION = "111";
    public static final String NO_DISTURB = "113";
    /**
     * Data points for the life percentages of the three consumables, in the order side brush, main
     * brush, filter.
     */
    public static final String[] CONSUMABLES = {"115", "116", "117"};
    /**
     * Index 0 is an empty placeholder so that level numbers start at 1: setSuctionLevel(3) sends
     * "auto", and indexOf maps "auto" back to 3.
     */
    public static final String[] SUCTION = {"", "silence", "quiet", "auto", "max", "mop"};
    /**
     * Laid out like SUCTION: setWaterLevel(2) sends "mid", and a reported "high" is turned into 3
     * by indexOf.
     */
    public static final String[] WATER = {"", "low", "mid", "high"};
    /**
     * Indexed from 0 by setMoveMode; unlike SUCTION and WATER, index 0 is a real command, "stop".
     */
    private static final String[] MOVES = {"stop", "forward", "backward", "turn_left", "turn_right"};

    /** Set while this app deletes the device itself, so its removal is not taken for a remote one. */
    public static boolean isSelf;

    /**
     * Only the application context is kept, so holding it here keeps no Activity alive.
     */
    private final Context mContext;
    private final String mDevId;
    /**
     * Created once in the constructor, shared with the KYSweeper singleton, and released in
     * onDestroy.
     */
    private final ITuyaDevice mDevice;
    private SmartRobot.RobotBean robotBean;
    private String model;
    private SweeperListener sweeperListener;
    private AddCloudMapListener cloudMapListener;
    private MapOperateListener mapOperateListener;
    private AreaEditListener areaEditListener;
    /**
     * Last dp 105 word; seeded from the cached data points in the constructor and replaced on each
     * report.
     */
    private String workStatus = "";
    /**
     * Last dp 104 word; seeded and updated the same way as workStatus.
     */
    private String cleanMode = "";
    /**
     * Id of the voice pack in use; null until getVoiceInfo or setVoiceLanguage succeeds.
     */
    private String currentVoice;
    /**
     * Latest map that has points; null before the first map frame and after a frame with no
     * points, which is what isMapEmpty reports.
     */
    private SweepMap currentMap;
    /**
     * This listener and the connect callback below are kept in fields so onDestroy can unregister
     * the very same instances.
     */
    private ITuyaDataCallback<TransferDataBean> transferListener;
    private ITuyaTransferCallback transferCallback;

    public LaserSweeper(Context context, String devId) {
        mContext = context.getApplicationContext();
        mDevId = devId;
        mDevice = TuyaHomeSdk.newDeviceInstance(devId);
        mDevice.registerDevListener(devListener);
        // The KYSweeper singleton is given this device handle and id as well, so code using it
        // talks to the same device instance.
        KYSweeper.getInstance().setDevice(mDevice);
        KYSweeper.getInstance().setId(devId);
        // Reads the values the SDK already holds so status and mode are usable before the first
        // report; a point missing from the map becomes the string "null" through String.valueOf.
        Map<String, Object> dps = TuyaHomeSdk.getDataInstance().getDeviceBean(devId).getDps();
        workStatus = String.valueOf(dps.get("105"));
        cleanMode = String.valueOf(dps.get("104"));
        // Called last, after mDevId is set, because the map callbacks compare frames against it.
        connectMap();
    }

    /**
     * Registered in the constructor and unregistered in onDestroy; it forwards reports, removal
     * and online changes.
     */
    private final IDevListener devListener = new IDevListener() {
        @Override
        public void onDpUpdate(String devId, String dpStr) {
            // Every report from the device, in JSON form, goes through the same parsing path.
            dpDataProcess(dpStr);
        }

        @Override
        public void onRemoved(String devId) {
            // Observers must subscribe with this exact key string, including its leading space.
            LiveEventBus.get(" device_removed", Boolean.class).post(true);
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            // Online changes reach the listener when one is set and are also posted on the bus, so
            // screens without a listener still see them.
            if (sweeperListener != null) {
                if (online) sweeperListener.onDeviceOnline();
                else sweeperListener.onDeviceOffline();
            }
            // The posted value is the online flag itself: true means online. The key string has a
            // leading space, which observers must match exactly.
            LiveEventBus.get(" device_offline", Boolean.class).post(online);
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {
        }

        @Override
        public void onDevInfoUpdate(String devId) {
        }
    };

    /** Hands each reported data point to the listener and to the screens that wait for it. */
    void dpDataProcess(String dpJson) {
        // The report is a JSON object of dp id to value; each entry is handled on its own, so one
        // report can fire several cases and callbacks.
        Map<String, Object> map = JSON.parseObject(dpJson);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String id = entry.getKey();
            Object value = entry.getValue();
            // This first pass runs even without a listener: it keeps cleanMode and workStatus
            // current and feeds the bus observers.
            switch (id) {
                case "104":
                    cleanMode = String.valueOf(value);
                    break;
                case "105":
                    workStatus = String.valueOf(value);
                    break;
                case "114":
                    // The value is cast to Integer, so dp 114 must arrive as a whole number.
                    LiveEventBus.get("voice_volume", Integer.class).post((Integer) value);
                    break;
                case "109":
                case "113":
                case "115":
                case "116":
                case "117":
                case "137":
                case "138":
                case "142":
                case "143":
                    // These points share one generic event carrying their raw value; the screen
                    // tells them apart by the id.
                    LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(new LiveDataMsgEvent(id, value));
                    break;
            }
            // With no listener only the first pass is done; continue moves on to the next entry
            // instead of leaving the loop.
            if (sweeperListener == null) {
                continue;
            }
            switch (id) {
                case "104":
                    sweeperListener.onCleanModeChange(cleanMode);
                    break;
                case "105":
                    // cleanMode is the cached value at this moment, which holds this report's mode
                    // only if dp 104 was handled earlier in the same loop.
                    sweeperListener.onWorkStatusChange(workStatus, cleanMode);
                    break;
                case "106":
                    sweeperListener.onPowerChange(String.valueOf(value));
                    break;
                case "107":
                    // Seconds become whole minutes by integer division, so 150 s gives "2" and 59
                    // s gives "0"; the value must be an Integer.
                    sweeperListener.onCleanTimeChange(String.valueOf((Integer) value / 60));
                    break;
                case "108":
                    sweeperListener.onCleanAreaChange(String.valueOf(value));
                    break;
                case "109":
                    // The suction word becomes its level number: "max" gives 4, and a word not in
                    // SUCTION gives 0.
                    sweeperListener.onSuckModeChange(indexOf(SUCTION, String.valueOf(value)));
                    break;
                case "110":
                    // The water word becomes its level: "high" gives 3, an unknown word 0.
                    sweeperListener.onWaterStatus(indexOf(WATER, String.valueOf(value)));
                    break;
                case "122":
                    // The fault bits are passed on as their string form; decoding them is left to
                    // the listener.
                    sweeperListener.onWarming(String.valueOf(value));
                    break;
                case "138":
                    // Cast to Boolean, so dp 138 must arrive as a JSON boolean.
                    sweeperListener.onWaterBoxInsert((Boolean) value);
                    break;
            }
        }
    }

    /** The position of a level word in SUCTION or WATER, 0 when unknown. */
    public static int indexOf(String[] values, String value) {
        // Starts at 1 because index 0 is the placeholder; equals also returns false for a null
        // value, so null gives 0.
        for (int i = 1; i < values.length; i++) {
            if (values[i].equals(value)) return i;
        }
        return 0;
    }

    /** Listens to the map channel: map frames replace the map, path frames extend the drawing. */
    private void connectMap() {
        transferListener = new ITuyaDataCallback<TransferDataBean>() {
            @Override
            public void onSuccess(TransferDataBean bean) {
                // Frames whose device id differs from mDevId are ignored, so each instance acts
                // only on its own robot.
                if (!mDevId.equals(bean.getDevId())) {
                    return;
                }
                // Every frame is tried both as a map and as a path; when both parse, the map
                // branch wins and the path is dropped.
                SweepMap map = SweepMap.parse(bean.getData());
                LaserSweeperPathBean path = LaserSweeperPathBean.parse(bean.getData());
                if (map != null) {
                    // A map with no points counts as no map, so isMapEmpty turns true and the
                    // listener gets onMapLost instead of an empty drawing.
                    currentMap = map.getPoints().isEmpty() ? null : map;
                    // currentMap is updated before this check, so it stays current even while no
                    // listener is set.
                    if (sweeperListener == null) return;
                    if (currentMap == null) sweeperListener.onMapLost();
                    else sweeperListener.onMapData(map);
                } else if (path != null && sweeperListener != null) {
                    sweeperListener.onPathData(path);
                }
            }

            @Override
            public void onError(String code, String error) {
                LogUtil.logggerD(TAG, "map channel error %s %s", code, error);
            }
        };
        transferCallback = new ITuyaTransferCallback() {
            @Override
            public void onConnectSuccess() {
                // Subscribing waits for the connection, so this device's frames only start after
                // onConnectSuccess.
                TuyaHomeSdk.getTransferInstance().subscribeDevice(mDevId);
            }

            @Override
            public void onConnectError(String code, String error) {
                LogUtil.logggerD(TAG, "map channel connect error %s %s", code, error);
            }
        };
        // Both listeners are registered before startConnect so neither the connect result nor the
        // first frames can be missed.
        TuyaHomeSdk.getTransferInstance().registerTransferDataListener(transferListener);
        TuyaHomeSdk.getTransferInstance().registerTransferCallback(transferCallback);
        TuyaHomeSdk.getTransferInstance().startConnect();
    }

    public SweepMap getCurrentMap() {
        return currentMap;
    }

    @Override
    public boolean isMapEmpty() {
        return currentMap == null;
    }

    public String getmDevId() {
        return mDevId;
    }

    @Override
    public SmartRobot.RobotBean getRobotBean() {
        return robotBean;
    }

    @Override
    public void setRobotBean(SmartRobot.RobotBean bean) {
        robotBean = bean;
    }

    @Override
    public void setDataPointListener(DataPointListener dataPointListener) {
    }

    @Override
    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public void setSweeperListener(SweeperListener listener) {
        sweeperListener = listener;
    }

    @Override
    public void setCloudMapListener(AddCloudMapListener listener) {
        cloudMapListener = listener;
    }

    @Override
    public void setMapOperateListener(MapOperateListener listener) {
        mapOperateListener = listener;
    }

    @Override
    public void setAreaEditListener(AreaEditListener listener) {
        areaEditListener = listener;
    }

    /** Publishes one data point; a success is posted on "command_result" under its id. */
    @Override
    public void sendCmd(String id, Object cmd) {
        // Wraps the pair as a one-entry object: sendCmd("101", true) publishes {"101":true}.
        HashMap<String, Object> map = new HashMap<>();
        map.put(id, cmd);
        String str = JSON.toJSONString(map);
        LogUtil.loggerWTF(TAG, "send Cmd  %s", str);
        mDevice.publishDps(str, new IResultCallback() {
            @Override
            public void onSuccess() {
                // Success is posted under the dp id with true; a failure only shows a toast, so
                // "command_result" observers see successes only.
                LiveEventBus.get("command_result", LiveDataMsgEvent.class).post(new LiveDataMsgEvent(id, true));
            }

            @Override
            public void onError(String code, String error) {
                ToastUtil.showErrorMsgToast(error, code);
            }
        });
    }

    @Override
    public void startClean() {
        sendCmd("101", true);
    }

    @Override
    public void stopClean() {
        sendCmd("101", false);
    }

    @Override
    public String getCleanMode() {
        return cleanMode;
    }

    @Override
    public void setCleanMode(String mode) {
        sendCmd("104", mode);
    }

    /** 1 silence, 2 quiet, 3 auto, 4 max, 5 mop (mop only). */
    @Override
    public void setSuctionLevel(int level) {
        // The level indexes SUCTION directly: 0 sends the empty placeholder, and a level above 5
        // throws ArrayIndexOutOfBoundsException before anything is sent.
        sendCmd("109", SUCTION[level]);
    }

    /** 1 low, 2 mid, 3 high. */
    @Override
    public void setWaterLevel(int level) {
        // Same indexing as suction: 0 sends the empty placeholder and a level above 3 throws.
        sendCmd("110", WATER[level]);
    }

    @Override
    public void setCollectDust(String value) {
        sendCmd("136", value);
    }

    /** 0 stops, 1 forward, 2 backward, 3 turns left, 4 turns right. */
    @Override
    public void setMoveMode(int index) {
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException before anything is sent.
        sendCmd(DIRECTION, MOVES[index]);
    }

    /** The status word the robot reports last (dp 105). */
    @Override
    public String getWorkStatus() {
        return workStatus;
    }

    @Override
    public String getWorkStatus(String status) {
        try {
            // Looks up the DPID.DevState constant with the same name as the status word; a word
            // with no constant makes valueOf throw IllegalArgumentException, and the raw word is
            // returned instead.
            return mContext.getString(DPID.DevState.valueOf(status).valueId);
        } catch (IllegalArgumentException e) {
            return status;
        }
    }

    @Override
    public String getCleanStatus() {
        // Returns the same cached dp 105 word as getWorkStatus().
        return workStatus;
    }

    @Override
    public String getChargeStatus(String status, TextView tv) {
        // The words are compared exactly as the device sends them: "tocharge" means heading to the
        // dock, and the other two words mean on the dock.
        boolean docking = status.equals("tocharge"), charging = status.equals("chargring") || status.equals("fullcharge");
        // Both dock states use the theme color and anything else black; for example "standby"
        // gives black text with the device_btn_charge label.
        tv.setTextColor(docking || charging ? mContext.getResources().getColor(R.color.color_theme) : Color.BLACK);
        return mContext.getString(docking ? R.string.device_status_charging_to_base
                : charging ? R.string.device_status_charging : R.string.device_btn_charge);
    }

    // ----- saved maps -----

    /** Hands the saved maps one by one to the AddCloudMapListener (see there for the sizes). */
    public void getMaps() {
        TuyaHomeSdk.getSweeperInstance().getCloudMapList(mDevId, new ISweeperDataCallback<List<SweeperCloudMapBean>>() {
            @Override
            public void onSuccess(List<SweeperCloudMapBean> list) {
                // With no listener set the result is dropped.
                if (cloudMapListener == null) return;
                // An empty list is signalled once with a null map and size 0; the loop below then
                // does nothing.
                if (list.isEmpty()) {
                    cloudMapListener.OnAddCloudMap(null, 0);
                }
                for (SweeperCloudMapBean bean : list) {
                    // Each call carries the total count so the listener can tell when it has them
                    // all: with 3 maps it is called 3 times, each with size 3.
                    cloudMapListener.OnAddCloudMap(new CloudMap(bean.getId(), bean.getTime(), SweepMap.parse(bean.getData())), list.size());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request is signalled with a null map and size -1.
                if (cloudMapListener != null) cloudMapListener.OnAddCloudMap(null, -1);
            }
        });
    }

    /** Deletes the saved map with the given cloud id (mapId is the robot's number for it). */
    public void delMap(int mapId, int id) {
        // Only the cloud id goes to the SDK, and the result reaches only the MapOperateListener.
        TuyaHomeSdk.getSweeperInstance().deleteCloudMap(mDevId, id, new ISweeperDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (mapOperateListener != null) mapOperateListener.OnMapDeleteSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (mapOperateListener != null) mapOperateListener.OnMapDeleteFailed(code, msg);
            }
        });
    }

    /** Saves the map the robot has now. */
    public void saveMap() {
        // Saves on the cloud side for this device; the result reaches only the MapOperateListener.
        TuyaHomeSdk.getSweeperInstance().saveCloudMap(mDevId, new ISweeperDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (mapOperateListener != null) mapOperateListener.OnMapSaveSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (mapOperateListener != null) mapOperateListener.OnMapSaveFailed(code, msg);
            }
        });
    }

    /** Sends a forbidden zone, the rectangle between two map cells, as "x1,y1,x2,y2" (dp 130). */
    public void setForbidArea(AreaBean a, AreaBean b) {
        // The corners are normalised to min then max, whichever order they come in: cells (5,2)
        // and (1,7) give "1,2,5,7".
        String zone = Math.min(a.getX(), b.getX()) + "," + Math.min(a.getY(), b.getY()) + ","
                + Math.max(a.getX(), b.getX()) + "," + Math.max(a.getY(), b.getY());
        // Published directly rather than through sendCmd, so the result goes to the
        // AreaEditListener instead of "command_result", and a failure shows no toast.
        mDevice.publishDps(JSON.toJSONString(Collections.singletonMap("130", zone)), new IResultCallback() {
            @Override
            public void onSuccess() {
                if (areaEditListener != null) areaEditListener.OnAreaEditSuccess();
            }

            @Override
            public void onError(String code, String error) {
                if (areaEditListener != null) areaEditListener.OnAreaEditFailed(code, error);
            }
        });
    }

    // ----- voice -----

    @Override
    public String getCurrentVoice() {
        return currentVoice;
    }

    @Override
    public void setVoiceVolume(int value) {
        // Sent as an integer, the same type dpDataProcess expects when dp 114 is reported back.
        sendCmd("114", value);
    }

    /** Posts the voice packs on "voice_language_info", once the id of the one in use is known. */
    public void getVoiceInfo() {
        TuyaHomeSdk.getSweeperInstance().getCurrentVoice(mDevId, new ISweeperDataCallback<String>() {
            @Override
            public void onSuccess(String voice) {
                // currentVoice is set before the file list is requested, so it is already known
                // when the list is posted.
                currentVoice = voice;
                // The file list is only fetched after the current voice is known; either failure
                // shows a toast and posts nothing.
                TuyaHomeSdk.getSweeperInstance().getVoiceFileList(mDevId, new ISweeperDataCallback<List<SweeperFileListInfoBean>>() {
                    @Override
                    public void onSuccess(List<SweeperFileListInfoBean> list) {
                        // Copied into an ArrayList because the bus key is typed as ArrayList.
                        LiveEventBus.get("voice_language_info", ArrayList.class).post(new ArrayList<>(list));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.showToast(mContext, msg + " " + code);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.showToast(mContext, msg + " " + code);
            }
        });
    }

    /**
     * Has the robot download a voice pack. The progress is posted on "voice_download_progress";
     * once the pack is in use a 0 follows the 100.
     */
    @Override
    public void setVoiceLanguage(String id, String url, String desc) {
        TuyaHomeSdk.getSweeperInstance().downloadVoice(mDevId, id, url, new ISweeperProgressCallback() {
            @Override
            public void onProgress(int progress) {
                LiveEventBus.get("voice_download_progress", Integer.class).post(progress);
            }

            @Override
            public void onSuccess() {
                // currentVoice changes before the 0 is posted, so an observer reading
                // getCurrentVoice on that 0 already sees the new pack.
                currentVoice = id;
                LiveEventBus.get("voice_download_progress", Integer.class).post(0);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.showToast(mContext, msg + " " + code);
            }
        });
    }

    // ----- the device in the account -----

    /** The result is posted on "live_data_msg_event" as "reset_device_factory" (true or false). */
    @Override
    public void reSet() {
        mDevice.resetFactory(new IResultCallback() {
            @Override
            public void onSuccess() {
                LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("reset_device_factory", true));
            }

            @Override
            public void onError(String code, String error) {
                // The failure event carries the error text and code joined by a space.
                LiveDataMsgEvent event = new LiveDataMsgEvent("reset_device_factory", false);
                event.setErrorMsg(error + " " + code);
                LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(event);
            }
        });
    }

    /** The result is posted on "live_data_msg_event" as "delete_device" (true or false). */
    @Override
    public void delete(String devId, boolean isShared) {
        // One callback serves both removal paths, so observers get the same "delete_device" event
        // either way.
        IResultCallback callback = new IResultCallback() {
            @Override
            public void onSuccess() {
                LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("delete_device", true));
            }

            @Override
            public void onError(String code, String error) {
                LiveDataMsgEvent event = new LiveDataMsgEvent("delete_device", false);
                event.setErrorMsg(error + " " + code);
                LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(event);
            }
        };
        // A shared device is only dropped from this account's received shares; an owned one is
        // removed through this instance's handle, so devId matters only in the shared case.
        if (isShared) {
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(devId, callback);
        } else {
            mDevice.removeDevice(callback);
        }
    }

    @Override
    public void reName(String name) {
        mDevice.renameDevice(name, new IResultCallback() {
            @Override
            public void onSuccess() {
                // Rename results go to EventBus with the new name or the error text, not to
                // LiveEventBus like reset and delete.
                EventBus.getDefault().post(new MsgEvent("reNameSuccess", name));
            }

            @Override
            public void onError(String code, String error) {
                EventBus.getDefault().post(new MsgEvent("reNameFailed", error + " " + code));
            }
        });
    }

    @Override
    public void getShareUsers(String devId) {
        TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(devId, new ITuyaResultCallback<List<SharedUserInfoBean>>() {
            @Override
            public void onSuccess(List<SharedUserInfoBean> users) {
                // The user list is the event payload; a failure carries only the error text,
                // without the code.
                EventBus.getDefault().post(new MsgEvent("getShareUsersSuccess", users));
            }

            @Override
            public void onError(String code, String error) {
                EventBus.getDefault().post(new MsgEvent("getShareUsersFailed", error));
            }
        });
    }

    @Override
    public void removeUserShare(String devId, long uid) {
        TuyaHomeSdk.getDeviceShareInstance().disableDevShare(devId, uid, new IResultCallback() {
            @Override
            public void onSuccess() {
                // Success carries an empty payload; the failure event has the error text only.
                EventBus.getDefault().post(new MsgEvent("removeShareUsersSuccess", ""));
            }

            @Override
            public void onError(String code, String error) {
                EventBus.getDefault().post(new MsgEvent("removeShareUsersFailed", error));
            }
        });
    }

    @Override
    public void addUserShare(String account, String countryCode, List<String> devIds) {
        // The share is made in FamilyManager's current home, so that home must be chosen before
        // calling.
        long homeId = FamilyManager.getInstance().getCurrentHomeId();
        TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(homeId, countryCode, account, devIds, new ITuyaResultCallback<SharedUserInfoBean>() {
            @Override
            public void onSuccess(SharedUserInfoBean bean) {
                EventBus.getDefault().post(new MsgEvent("addShareSuccess", ""));
            }

            @Override
            public void onError(String code, String error) {
                // An account from a different region gets a local message; any other error shows
                // the SDK text.
                EventBus.getDefault().post(new MsgEvent("addShareFailed", code.equals("USER_DIFFIENT_COUNTRY")
                        ? mContext.getString(R.string.device_share_different_region) : error));
            }
        });
    }

    // ----- firmware -----

    @Override
    public void checkFirmWareVer(String devId) {
        // Uses a new OTA handle for the devId argument rather than mDevId; both outcomes go
        // through postOta.
        TuyaHomeSdk.newOTAInstance(devId).getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> list) {
                // The event carries the list of upgrade infos for the screen to show.
                postOta(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.CHECK_UPGRADE_SUCCESS, list));
            }

            @Override
            public void onFailure(String code, String error) {
                postOta(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.CHECK_UPGRADE_FAILED, error, code));
            }
        });
    }

    @Override
    public void startUpgrade() {
        // The listener is set before startOta so no early progress or failure is missed.
        ITuyaOta ota = TuyaHomeSdk.newOTAInstance(mDevId);
        ota.setOtaListener(new IOtaListener() {
            @Override
            public void onSuccess(int type) {
                postOta(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_SUCCESS, type));
            }

            @Override
            public void onFailure(int type, String code, String error) {
                postOta(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_FAILED, error, code));
            }

            @Override
            public void onFailureWithText(int type, String code, OTAErrorMessageBean bean) {
                // Passes the error bean as the payload with an empty message.
                postOta(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_FAILED_WITH_TEXT, bean, "", code));
            }

            @Override
            public void onProgress(int type, int progress) {
                postOta(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_PROGRESS, progress));
            }

            @Override
            public void onTimeout(int type) {
                postOta(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_TIME_OUT, type));
            }

            @Override
            public void onStatusChanged(int type, int status) {
            }
        });
        ota.startOta();
    }

    private static void postOta(LiveDataMsgEvent event) {
        // All firmware events share the "live_data_msg_event" key with id "ota_upgrade"; the
        // LiveEventKey.OtaUpgrade value tells the stage apart.
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(event);
    }

    // ----- cleaning records and schedules -----

    @Override
    public void getSweepRecord() {
        // Asks for the first page only: offset 0 and limit 20.
        Map<String, Object> map = new HashMap<>();
        map.put("devId", mDevId);
        map.put("dpIds", "");
        map.put("offset", 0);
        map.put("limit", 20);
        // The result reaches EventBus under the two given keys through request.
        request("m.smart.scale.history.get.list", "1.0", map, "getSweepRecordSuccess", "getSweepRecordFailed");
    }

    /** The whole map of one record, as its strings of cells (6 hex digits a cell). */
    @Override
    public void getSweepRecordDetail(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("devId", mDevId);
        map.put("subRecordId", id);
        map.put("start", "");
        // One request with an empty start and a size of 500.
        map.put("size", 500);
        TuyaHomeSdk.getRequestInstance().requestWithApiName("tuya.m.device.media.detail", "2.0", map, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // Takes the dataList array of the result as strings and posts a copy of it.
                List<String> cells = JSON.parseObject(result.toString()).getJSONArray("dataList").toJavaList(String.class);
                EventBus.getDefault().post(new MsgEvent("getSweepRecordDelitalSuccess", new ArrayList<>(cells)));
            }

            @Override
            public void onFailure(String code, String error) {
                EventBus.getDefault().post(new MsgEvent("getSweepRecordDelitalFailure", error));
            }
        });
    }

    @Override
    public void delSweepRecord(List<String> ids) {
        // Ids are joined with a trailing comma: ["a","b"] gives "a,b,", and an empty list gives
        // "".
        StringBuilder uuids = new StringBuilder();
        for (String id : ids) {
            uuids.append(id).append(",");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("devId", mDevId);
        map.put("uuid", uuids.toString());
        request("m.smart.scale.history.delete", "1.0", map, "delSweepRecordSuccess", "delSweepRecordFailed");
    }

    /**
     * Shared EventBus wrapper: the raw result object is the payload on success, and the error and
     * code joined by a space on failure.
     */
    private void request(String api, String version, Map<String, Object> map, String success, String failure) {
        TuyaHomeSdk.getRequestInstance().requestWithApiName(api, version, map, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                EventBus.getDefault().post(new MsgEvent(success, result));
            }

            @Override
            public void onFailure(String code, String error) {
                EventBus.getDefault().post(new MsgEvent(failure, error + " " + code));
            }
        });
    }

    @Override
    public void getTaskTimerList() {
        // Timers are read under the "task01" category for this device; the result goes only to the
        // SweeperListener, if one is set.
        TuyaHomeSdk.getTimerInstance().getTimerList("task01", mDevId, TimerDeviceTypeEnum.DEVICE, new ITuyaDataCallback<TimerTask>() {
            @Override
            public void onSuccess(TimerTask result) {
                if (sweeperListener != null) sweeperListener.onGetTaskTimersResult(true, result, "", "");
            }

            @Override
            public void onError(String code, String error) {
                if (sweeperListener != null) sweeperListener.onGetTaskTimersResult(false, null, code, error);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Undoes the constructor: the device listener and handle first, then the map subscription
        // and both transfer listeners; the instance must not be used afterwards.
        mDevice.unRegisterDevListener();
        mDevice.onDestroy();
        TuyaHomeSdk.getTransferInstance().unSubscribeDevice(mDevId);
        TuyaHomeSdk.getTransferInstance().unRegisterTransferCallback(transferCallback);
        TuyaHomeSdk.getTransferInstance().unRegisterTransferDataListener(transferListener);
    }
}
