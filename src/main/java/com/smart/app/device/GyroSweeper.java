/*
 * Controls a robot vacuum through the Tuya device SDK. Commands go out as data-point (dp) JSON. Dp
 * updates come back through devListener into dpDataProcess, which passes them to the
 * SweeperListener and to EventBus and LiveEventBus subscribers. setRobotBean must run before
 * setModel, which picks the dp ids and mode strings for the bean's function mode, asks the device
 * for current values and opens the transfer channel; most other methods read those ids and the
 * bean, so they depend on that order. Sharing, OTA, history and timer calls report results as
 * events, not return values, and onDestroy releases the device, transfer and OTA handles.
 */
package com.smart.app.device;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.smart.app.R;
import com.smart.app.event.MsgEvent;
import com.smart.app.family.FamilyManager;
import com.smart.app.utils.ProgressUtil;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.SmartRobot;
import com.smart.common.device.ISweeper;
import com.smart.common.device.KYSweeper;
import com.smart.common.device.SweeperListener;
import com.smart.common.device.listener.AddCloudMapListener;
import com.smart.common.device.listener.AreaEditListener;
import com.smart.common.device.listener.DataPointListener;
import com.smart.common.device.listener.MapOperateListener;
import com.smart.common.liveevent.LiveEventKey;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.RegexUtil;
import com.smart.common.utils.ToastUtil;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.bean.TransferDataBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaTransferCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.IRequestCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陀螺仪地盘
 */
public class GyroSweeper implements ISweeper {

    private final String TAG = "GyroSweeper";
    /**
     * Device handle created in the constructor. Every command, dp request, rename, reset and
     * removal goes through it, and onDestroy unregisters and destroys it.
     */
    private ITuyaDevice mDevice;
    /**
     * OTA handle for this device, used by startUpgrade. checkFirmWareVer creates its own instance
     * instead.
     */
    private ITuyaOta mOta;
    private String mDevId;
    /**
     * Last work-mode value, taken from workmode updates in dpDataProcess or from
     * setCleanModeValue. setCleanMode compares against it, and because it starts empty, the first
     * setCleanMode with a non-empty mode always sends that mode.
     */
    private String cleanMode = "";
    /**
     * Dp ids that setModel asks the device to report. Each setModel call appends eight entries
     * before requesting them.
     */
    List<String> IDs = new ArrayList<>();
    /**
     * Receives parsed updates. devListener and dpDataProcess call it without a null check, so
     * setSweeperListener has to run before device events arrive.
     */
    private SweeperListener sweeperListener;
    private Activity mActivity;
    /**
     * Describes the connected robot. Its function mode selects ids and value spellings everywhere,
     * and its suction type and water-box flag select value tables, so almost every method needs it
     * set first.
     */
    private SmartRobot.RobotBean robotBean;
    /**
     * Holds only the argument of setModel, for getModel; the id choice itself comes from
     * robotBean.getFunctionMode.
     */
    private String SweeperModel;
    /**
     * Kept in fields so that onDestroy unregisters the same listener and callback objects that
     * getMapData registered.
     */
    private ITuyaDataCallback<TransferDataBean> iTuyaDataCallback;
    private ITuyaTransferCallback iTuyaTransferCallback;
    /**
     * These ids are static, so every instance shares them and the latest setModel call decides
     * them for all. A model that does not set one of them keeps what an earlier call left, or
     * null: D3 sets no waterstatus, and E20 sets no waterstatus or carpetadaptive. D3 clears
     * cleanarea, which it lacks, as an earlier E20's "14" is D3's suction.
     */
    public static String SPOT_MODE;
    /**
     * The mode strings are written to the workmode dp. DEFAULT_WORK_MODE is what startClean and
     * createTimersNew send to start cleaning.
     */
    public static String WALL_MODE;
    public static String CHARGING_MODE;
    public static String DEFAULT_WORK_MODE;
    public static String powerleft;
    public static String workstatus;
    public static String workmode;
    /**
     * power, direction_control, cleanrecord, carpetadaptive and Fault are instance fields, so they
     * belong to each object while the static ids are shared by all instances.
     */
    public String power;
    public static String cleanswitch;
    public String direction_control;
    public String cleanrecord;
    public static String edgebrush;
    public static String roll_brush;
    public static String filter_brush;
    public static String ResetEdgeBrush;
    public static String ResetRollBrush;
    public static String ResetFilterBrush;
    public static String SuctionMode;
    public static String FindRobot;
    public static String cleantime;
    public static String cleanarea;
    public static String waterstatus;

    /**
     * Voice calls have no effect for this sweeper: the getter returns null and both setters are
     * empty.
     */
    public String getCurrentVoice() {
        return null;
    }

    public void setVoiceVolume(int value) {

    }

    public void setVoiceLanguage(String language_code, String content_id, String package_versionData) {

    }

    public String carpetadaptive;
    public static String collect_dust;
    /**
     * Fault dp id. When dpDataProcess sees this dp, its value becomes display text through
     * WarmingHandler.
     */
    private String Fault;

    /**
     * Field initializers run before this body, so devListener is already assigned when it is
     * registered here. The KYSweeper singleton is given this same device handle and id.
     */
    public GyroSweeper(Activity activity, String devId) {
        mActivity = activity;
        mDevId = devId;
        mDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        mDevice.registerDevListener(devListener);
        mOta = TuyaHomeSdk.newOTAInstance(mDevId);
        KYSweeper.getInstance().setDevice(mDevice);
        KYSweeper.getInstance().setId(mDevId);
    }

    @Override
    public SmartRobot.RobotBean getRobotBean() {
        return robotBean;
    }

    @Override
    public void setRobotBean(SmartRobot.RobotBean bean) {
        this.robotBean = bean;
    }

    /**
     * The cloud-map, area-edit, map-operate and data-point listener setters store nothing, so this
     * class never calls those listeners.
     */
    public void setCloudMapListener(AddCloudMapListener cloudMapListener) {
    }

    public void setAreaEditListener(AreaEditListener areaEditListener) {
    }

    public void setMapOperateListener(MapOperateListener mapOperateListener) {
    }

    @Override
    public void setDataPointListener(DataPointListener dataPointListener) {
    }

    /**
     * Adapter for the SDK's per-device callbacks. Dp updates go to dpDataProcess, while removal
     * and online changes go out as LiveEventBus posts. Network and info changes are ignored.
     */
    protected IDevListener devListener = new IDevListener() {
        @Override
        public void onDpUpdate(String devId, String dpStr) {
            dpDataProcess(dpStr);
        }

        @Override
        public void onRemoved(String devId) {
            // Both channel names here begin with a space, so a subscriber has to use exactly the
            // same string to receive them.
            LiveEventBus.get(" device_removed", Boolean.class).post(true);
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            // Online and offline both post on the " device_offline" channel. The Boolean carries
            // the state, with true meaning online, and the listener hears the change first.
            if (online) {
                sweeperListener.onDeviceOnline();
                LiveEventBus.get(" device_offline", Boolean.class).post(true);
            } else {
                sweeperListener.onDeviceOffline();
                LiveEventBus.get(" device_offline", Boolean.class).post(false);
            }
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {

        }

        @Override
        public void onDevInfoUpdate(String devId) {

        }
    };

    /**
     * Precondition: robotBean is set; otherwise the method logs and returns with nothing changed.
     * Four function modes are recognised. Any other mode leaves every id as earlier calls left it,
     * and the method still requests data and connects.
     */
    public void setModel(String model) {

        if (null == robotBean) {
            Log.e(TAG, "robot bean is null , please set it and retry");
            return;
        }
        SweeperModel = model;
        // E20 uses its own mode names and mostly three-digit ids. stopClean and setCleanMode send
        // the string "0" on its cleanswitch rather than a boolean.
        if (robotBean.getFunctionMode().equals("E20")) {
            SPOT_MODE = "clean_spot";
            WALL_MODE = "clean_wall";
            CHARGING_MODE = "find_sta";
            DEFAULT_WORK_MODE = "clean_auto";

            power = "1";
            powerleft = "108";
            workstatus = "101";
            workmode = "102";
            cleantime = "107";
            cleanarea = "14";
            cleanswitch = "112";
            direction_control = "105";
            edgebrush = "109";
            roll_brush = "110";
            filter_brush = "111";
            ResetEdgeBrush = "113";
            ResetRollBrush = "114";
            ResetFilterBrush = "115";
            SuctionMode = "104";
            FindRobot = "116";
            Fault = "17";
        } else if (robotBean.getFunctionMode().equals("D3")) {
            SPOT_MODE = "spiral";
            WALL_MODE = "wall_follow";
            CHARGING_MODE = "chargego";
            DEFAULT_WORK_MODE = "random";

            cleanarea = null;
            power = "1";
            powerleft = "6";
            workstatus = "5";
            workmode = "3";
            cleantime = "17";
            cleanswitch = "2";
            direction_control = "4";
            edgebrush = "7";
            roll_brush = "8";
            filter_brush = "9";
            ResetEdgeBrush = "10";
            ResetRollBrush = "11";
            ResetFilterBrush = "12";
            SuctionMode = "14";
            FindRobot = "13";
            Fault = "18";

        } else if (robotBean.getFunctionMode().equals("E30")) {
            SPOT_MODE = "spiral";
            WALL_MODE = "wall_follow";
            CHARGING_MODE = "chargego";
            DEFAULT_WORK_MODE = "smart";
            power = "1";
            powerleft = "6";
            workstatus = "5";
            workmode = "3";
            cleantime = "17";
            cleanarea = "16";
            cleanswitch = "2";
            direction_control = "4";
            edgebrush = "7";
            roll_brush = "8";
            filter_brush = "9";
            ResetEdgeBrush = "10";
            ResetRollBrush = "11";
            ResetFilterBrush = "12";
            SuctionMode = "14";
            FindRobot = "13";
            waterstatus = "101";
            carpetadaptive = "107";
            Fault = "18";

        } else if (robotBean.getFunctionMode().equals("E25S")) {
            SPOT_MODE = "spiral";
            WALL_MODE = "wall_follow";
            CHARGING_MODE = "chargego";
            DEFAULT_WORK_MODE = "smart";
            power = "1";
            powerleft = "6";
            workstatus = "5";
            workmode = "3";
            cleantime = "17";
            cleanarea = "16";
            cleanswitch = "2";
            direction_control = "4";
            edgebrush = "7";
            roll_brush = "8";
            filter_brush = "9";
            ResetEdgeBrush = "10";
            ResetRollBrush = "11";
            ResetFilterBrush = "12";
            SuctionMode = "14";
            FindRobot = "13";
            waterstatus = "20";
            carpetadaptive = "104";
            collect_dust = "102";
            Fault = "18";
        }
        // Asks the device to report battery, area, time, switch, status, suction, water and
        // carpet. This lets the listener fill in without waiting for the next change.
        IDs.add(powerleft);
        IDs.add(cleanarea);
        IDs.add(cleantime);
        IDs.add(cleanswitch);
        IDs.add(workstatus);
        IDs.add(SuctionMode);
        IDs.add(waterstatus);
        IDs.add(carpetadaptive);
        requestData(IDs);
        // Map and other transfer data arrive through this channel as EventBus "TransferData"
        // messages.
        getMapData();

    }

    @Override
    public String getModel() {

        return SweeperModel;
    }

    /**
     * Registers a data listener that forwards each TransferDataBean on EventBus as "TransferData",
     * or the error as "TransferDataFailed". It then starts the shared transfer connection and
     * registers a connection callback that subscribes this device once connected.
     */
    public void getMapData() {
        iTuyaDataCallback = new ITuyaDataCallback<TransferDataBean>() {
            @Override
            public void onSuccess(TransferDataBean transferDataBean) {
                Log.i("TransferData", "register transfer data listener success");
                EventBus.getDefault().post(new MsgEvent("TransferData", transferDataBean));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.i("TransferData", "register transfer data listener failed ,and error message is :" + errorMessage);
                EventBus.getDefault().post(new MsgEvent("TransferDataFailed", errorMessage));
            }
        };

        TuyaHomeSdk.getTransferInstance().registerTransferDataListener(iTuyaDataCallback);
        TuyaHomeSdk.getTransferInstance().startConnect();

        iTuyaTransferCallback = new ITuyaTransferCallback() {
            @Override
            public void onConnectSuccess() {
                // Subscription happens only after a successful connection. On a connect error
                // nothing is subscribed, and only a log line records it.
                TuyaHomeSdk.getTransferInstance().subscribeDevice(mDevId);
                Log.i("TransferData", "register transfer call back for device success,and the target device id is  " + mDevId);
            }

            @Override
            public void onConnectError(String code, String error) {
                Log.i("TransferData", "register transfer call back for device failed,and error message is :" + error);
            }
        };
        TuyaHomeSdk.getTransferInstance().registerTransferCallback(iTuyaTransferCallback);
    }

    // 请求数据
    public void requestData(List<String> ids) {
        for (int i = 0; i < ids.size(); i++) {
            requestData(ids.get(i));
        }
    }

    public void requestData(String id) {
        // Both outcomes are dropped here. A reported value is not read from this callback; it is
        // handled when it arrives as a dp update.
        mDevice.getDp(id, new IResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String code, String error) {

            }
        });
    }

    @Override
    public void startClean() {
        // Starts cleaning by writing the model's default mode to the workmode dp. For example, D3
        // publishes {"3":"random"}.
        sendCmd(workmode, DEFAULT_WORK_MODE);
    }

    @Override
    public void stopClean() {
        // E20 takes the string "0" on cleanswitch and the other three take boolean false. An
        // unrecognised function mode sends nothing.
        if (robotBean.getFunctionMode().equals("E20")) {
            sendCmd(cleanswitch, "0");
        } else if (robotBean.getFunctionMode().equals("E30") || robotBean.getFunctionMode().equals("D3") || robotBean.getFunctionMode().equals("E25S")) {
            sendCmd(cleanswitch, false);
        }
    }

    @Override
    public void getShareUsers(String sharedId) {
        FamilyManager.getInstance().getCurrentHomeId();
        // The share list, or the error message, is posted on EventBus as getShareUsersSuccess or
        // getShareUsersFailed.
        TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(sharedId, new ITuyaResultCallback<List<SharedUserInfoBean>>() {
            @Override
            public void onSuccess(List<SharedUserInfoBean> sharedUserInfoBeans) {
                EventBus.getDefault().post(new MsgEvent("getShareUsersSuccess", sharedUserInfoBeans));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                EventBus.getDefault().post(new MsgEvent("getShareUsersFailed", errorMessage));
            }
        });
    }

    @Override
    public void removeUserShare(String shareid, long uid) {
        // Revokes the share of user uid under shareid. Success posts an empty payload, and failure
        // posts the SDK error text.
        TuyaHomeSdk.getDeviceShareInstance().disableDevShare(shareid, uid, new IResultCallback() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new MsgEvent("removeShareUsersSuccess", ""));
            }

            @Override
            public void onError(String code, String error) {
                EventBus.getDefault().post(new MsgEvent("removeShareUsersFailed", error));
            }
        });
    }

    @Override
    public void addUserShare(String account, String countryCode, List<String> devids) {
        // Shares the listed device ids from the current home with the given account and country
        // code.
        long homeId = FamilyManager.getInstance().getCurrentHomeId();
        TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(homeId, account, countryCode, devids, new ITuyaResultCallback<SharedUserInfoBean>() {
            @Override
            public void onSuccess(SharedUserInfoBean sharedUserInfoBean) {
                EventBus.getDefault().post(new MsgEvent("addShareSuccess", ""));
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                String message = errorMessage;
                // This one error code is replaced by a localised "different region" message. All
                // other errors are posted with the SDK's own text.
                if (errorCode.equals("USER_DIFFIENT_COUNTRY")) {
                    message = mActivity.getString(R.string.device_share_different_region);
                }
                EventBus.getDefault().post(new MsgEvent("addShareFailed", message));
            }
        });

    }

    @Override
    public void reSet() {
        // Factory reset. The result goes out on "live_data_msg_event", and the failure event also
        // carries the error text and code.
        mDevice.resetFactory(new IResultCallback() {
            @Override
            public void onSuccess() {
                LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("device_reset_success", "device_reset_success", null));
            }

            @Override
            public void onError(String code, String error) {
                LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("device_reset_failed", "device_reset_failed", error, code));
            }
        });
    }

    @Override
    public void delete(String sharedId, boolean isShared) {
        // An owned device is removed outright. A device received through sharing only drops this
        // account's share, found by sharedId. Both paths post deleteSuccess, or deleteFailed with
        // "error code".
        if (!isShared) {
            mDevice.removeDevice(new IResultCallback() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(new MsgEvent("deleteSuccess", null));
                }

                @Override
                public void onError(String code, String error) {
                    EventBus.getDefault().post(new MsgEvent("deleteFailed", error + " " + code));
                }
            });
        } else {
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(sharedId, new IResultCallback() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(new MsgEvent("deleteSuccess", null));
                }

                @Override
                public void onError(String code, String error) {
                    EventBus.getDefault().post(new MsgEvent("deleteFailed", error + " " + code));
                }
            });
        }
    }

    @Override
    public void reName(final String name) {
        // name is final so that the success callback can echo it in reNameSuccess.
        mDevice.renameDevice(name, new IResultCallback() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new MsgEvent("reNameSuccess", name));
            }

            @Override
            public void onError(String code, String error) {
                EventBus.getDefault().post(new MsgEvent("reNameFailed", error + " " + code));
            }
        });
    }

    @Override
    public void sendCmd(String id, Object cmd) {
        HashMap map = new HashMap();
        map.put(id, cmd);
        String str = JSON.toJSONString(map);
        LogUtil.loggerWTF(TAG, "hava send a command , android command string is:  %s", str);
        mDevice.publishDps(str, new IResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String code, String error) {

            }
        });
    }

    /**
     * Each update is a JSON object mapping dp id to value, and it may carry several dps at once.
     * Every entry is first posted raw on EventBus with its id as the tag. The if-chain then routes
     * it by comparing the id with the fields set by setModel, and the first matching branch wins;
     * an id field that is null never matches, since equals(null) is false.
     */
    private void dpDataProcess(String dpJson) {
        Log.i("dpDataProcess", "dpid:  " + dpJson);
        // The cast assumes the update parses to a JSON object, which fastjson returns as a Map.
        Map<String, Object> map = (Map<String, Object>) JSON.parse(dpJson);

        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            EventBus.getDefault().post(new MsgEvent((String) key, value));

            // Battery goes out three ways, all as strings: to the listener, on the
            // "sweeper_battery" LiveEventBus channel and as a "devPower" EventBus message.
            if (key.equals(powerleft)) {
                sweeperListener.onPowerChange(value + "");
                LiveEventBus.get("sweeper_battery", String.class).post(value + "");
                EventBus.getDefault().post(new MsgEvent("devPower", value + ""));
            } else if (key.equals(cleantime)) {
                sweeperListener.onCleanTimeChange(value + "");//清扫时长
                EventBus.getDefault().post(new MsgEvent("onCleanTimeChange", value + ""));
            } else if (key.equals(workstatus)) {
                // Work status goes to the listener, to EventBus as "devWorkStatus" and to the
                // "sweeper_sta" channel. getParseStatus or getChargeStatus can turn it into
                // display text.
                sweeperListener.onWorkStatusChange("" + value, "");//工作状态
                EventBus.getDefault().post(new MsgEvent("devWorkStatus", value + ""));
                LiveEventBus.get("sweeper_sta", String.class).post(value + "");
            } else if (key.equals(workmode)) { //获取参数---工作模式   --同时也是控制   设置 清扫模式 的  功能
                // Stored in cleanMode so that setCleanMode can tell a repeat selection from a mode
                // change. The cast expects a string value.
                cleanMode = (String) value;
                sweeperListener.onCleanModeChange("" + value);
            } else if (key.equals(cleanarea)) {
                // Area arrives as an integer in tenths and is passed to the listener with one
                // decimal, so 235 becomes "23.5". EventBus receives the raw integer, not the
                // scaled string.
                int data = (int) value;
                String d = data * 1.0 / 10.0 + "";
                sweeperListener.onCleanAreaChange("" + d);
                EventBus.getDefault().post(new MsgEvent("onCleanAreaChange", data));
            } else if (key.equals(cleanswitch)) {
                // judgeIsCleaning accepts both spellings, because "" + value turns a boolean true
                // into "true" and a string stays "1".
                judgeIsCleaning("" + value);
                sweeperListener.onCleanStatusCHange(isCleaning);
            } else if (key.equals(SuctionMode)) { //吸力控制
                // Converts the model's suction value back to the level scale of setSuctionLevel.
                // For example, "strong" on suction type 2 gives 3.
                int iLevel = getSuctionLevel("" + value);
                sweeperListener.onSuckModeChange(iLevel);
            } else if ((key.equals("107") && robotBean.getFunctionMode().equals("E30")) || (key.equals("121") && robotBean.getFunctionMode().equals("E25S"))) {
                if (!robotBean.isHaveWaterBox()) {
                    sweeperListener.onWaterBoxInsert(false);
                    return;
                }
                if (robotBean.getFunctionMode().equals("E25S")) {
                    sweeperListener.onWaterBoxInsert(Boolean.parseBoolean("" + value));
                } else { //E30ML
                    // Any value other than "1" or "3" leaves the listener uncalled.
                    String insert = "" + value; //1水箱卸除 3安装
                    if (insert.equals("1")) {
                        sweeperListener.onWaterBoxInsert(false);
                    } else if (insert.equals("3")) {
                        sweeperListener.onWaterBoxInsert(true);
                    }
                }
            } else if ((key.equals("101") && robotBean.getFunctionMode().equals("E30")) || (key.equals("20") && robotBean.getFunctionMode().equals("E25S"))) {
                int iLevel = getWaterLevel("" + value);
                sweeperListener.onWaterStatus(iLevel);
            } else if (key.equals("102") && robotBean.getFunctionMode().equals("E25S")) {
                // Dust-collection frequency for E25S. The cast needs a string that holds an
                // integer, so "2" posts 2.
                LiveEventBus.get("collect_dust_frequency", Integer.class).post(Integer.parseInt((String) value));
            } else if (key.equals(power)) {

            } else if (key.equals(Fault)) {
                // A fault is reported only when it is the only dp in the update. A fault value
                // that arrives together with other dps is not passed to onWarming.
                if (map.size() == 1) {
                    String warinCode = "" + value;
                    sweeperListener.onWarming(WarmingHandler(warinCode));
                }
            } else if (key.equals("14")) {
                Objects.toString(value);
            }
        }
    }

    /**
     * Any value other than 0, 1, true or false leaves isCleaning unchanged, and the method returns
     * the previous state.
     */
    public boolean judgeIsCleaning(String cmd) {
        if (cmd.equals("0") || cmd.equals("false")) {
            isCleaning = false;
        } else if (cmd.equals("1") || cmd.equals("true")) {
            isCleaning = true;
        }
        return isCleaning;
    }

    /**
     * Written by judgeIsCleaning on whichever thread delivers dp updates. volatile makes each
     * write visible to other threads.
     */
    volatile boolean isCleaning = false;

    @Override
    public String getCleanMode() {
        return cleanMode;
    }

    /**
     * Changes the local mode without sending anything, so the next setCleanMode compares against
     * this value.
     */
    public void setCleanModeValue(String mode) {
        cleanMode = mode;
    }

    @Override
    public void setCleanMode(String mode) {
        // Works as a toggle. Picking a different mode sends it on workmode, and picking the
        // current mode stops cleaning with the same model-specific switch value as stopClean.
        if (!cleanMode.equals(mode)) {
            sendCmd(workmode, mode);
        } else {
            // 与当前模式相同时停止清扫
            if (robotBean.getFunctionMode().equals("E20")) {
                sendCmd(cleanswitch, "0");
            } else if (robotBean.getFunctionMode().equals("E30") || robotBean.getFunctionMode().equals("D3") || robotBean.getFunctionMode().equals("E25S")) {
                sendCmd(cleanswitch, false);
            }
        }
    }

    // 0关 1小 2标准 3大
    @Override
    public void setSuctionLevel(int level) {
        String cmd = "3";
        if (robotBean.getSuctionType() == 1) {
            switch (level) {
                case 1:
                    cmd = "FANHALTING";
                    break;
                case 2:
                    cmd = "FANNORAM";
                    break;
                case 3:
                    cmd = "FANMAX";
                    break;
                default:
                    cmd = "";
                    break;
            }
        } else if (robotBean.getSuctionType() == 2 || robotBean.getSuctionType() == 6) {
            switch (level) {
                case 1:
                    cmd = "small";
                    break;
                case 2:
                    cmd = "normal";
                    break;
                case 3:
                    cmd = "strong";
                    break;
                case 0:
                    cmd = "closed";
                    break;
                default:
                    cmd = "";
                    break;
            }
        } else if (robotBean.getSuctionType() == 3) {
            // For example, level 2 sends "3" here, and getSuctionLevel maps "3" back to 2 for type
            // 3.
            switch (level) {
                case 1:
                    cmd = "2";
                    break;
                case 2:
                    cmd = "3";
                    break;
                case 3:
                    cmd = "4";
                    break;
                default:
                    cmd = "";
                    break;
            }
        } else if (robotBean.getSuctionType() == 4) { //数采得到的最新吸力枚举
            switch (level) {
                case 1:
                    cmd = "1";
                    break;
                case 2:
                    cmd = "2";
                    break;
                case 3:
                    cmd = "3";
                    break;
                default:
                    cmd = "";
                    break;
            }
        } else {
            cmd = "";
        }

        sendCmd(SuctionMode, cmd);
    }

    @Override
    public void setWaterLevel(int level) {
        String cmd = "3";
        if (robotBean.getFunctionMode().equals("E30")) {
            switch (level) {
                case 1:
                    cmd = "2";
                    break;
                case 2:
                    cmd = "3";
                    break;
                case 3:
                    cmd = "4";
                    break;
                default:
                    cmd = "";
                    break;
            }
        } else if (robotBean.getFunctionMode().equals("E25S")) {
            switch (level) {
                case 1:
                    cmd = "low";
                    break;
                case 2:
                    cmd = "middle";
                    break;
                case 3:
                    cmd = "high";
                    break;
                case 0:
                    cmd = "closed";
                    break;
                default:
                    cmd = "";
                    break;
            }
        } else {
            cmd = "";
        }
        sendCmd(waterstatus, cmd);
    }

    /**
     * Passes the value through unchanged on collect_dust. Only the E25S branch of setModel assigns
     * that id.
     */
    @Override
    public void setCollectDust(String value) {
        sendCmd(collect_dust, value);
    }

    /*移动控制*/
    public void setMoveMode(int index) {
        String cmd = "";

        switch (index) {
            case 1: { //按下可以控制模块向前直走
                if (robotBean.getFunctionMode().equals("E20")) {
                    cmd = "MoveForward";
                } else if (robotBean.getFunctionMode().equals("D3") || robotBean.getFunctionMode().equals("E30")) {
                    cmd = "forward";
                } else if (robotBean.getFunctionMode().equals("E25S")) {
                    cmd = "forward";
                }
                break;
            }
            case 0: {   //停止控制暂停地盘移动
                cmd = "stop";
                break;
            }
            case 2: {   //按下可以控制模块向后直走
                if (robotBean.getFunctionMode().equals("E20")) {
                    cmd = "MoveBackward";
                } else if (robotBean.getFunctionMode().equals("D3") || robotBean.getFunctionMode().equals("E30") || robotBean.getFunctionMode().equals("E25S")) {
                    cmd = "backward";
                }
                break;
            }
            case 3: {   //按下可以控制地盘向左旋转
                if (robotBean.getFunctionMode().equals("E20")) {
                    cmd = "MoveLeft";
                } else if (robotBean.getFunctionMode().equals("D3") || robotBean.getFunctionMode().equals("E30") || robotBean.getFunctionMode().equals("E25S")) {
                    cmd = "turn_left";
                }
                break;
            }
            case 4: { //按下可以控制地盘向右旋转
                if (robotBean.getFunctionMode().equals("E20")) {
                    cmd = "MoveRight";
                } else if (robotBean.getFunctionMode().equals("D3") || robotBean.getFunctionMode().equals("E30") || robotBean.getFunctionMode().equals("E25S")) {
                    cmd = "turn_right";
                }
                break;
            }
        }
        sendCmd(direction_control, cmd);
    }

    /**
     * 检测固件版本信息
     */
    @Override
    public void checkFirmWareVer(String devId) {
        TuyaHomeSdk.newOTAInstance(devId).getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> list) {
                LiveEventBus
                        .get("live_data_msg_event", LiveDataMsgEvent.class)
                        .post(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.CHECK_UPGRADE_SUCCESS, list));
            }

            @Override
            public void onFailure(String code, String error) {
                LiveEventBus
                        .get("live_data_msg_event", LiveDataMsgEvent.class)
                        .post(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.CHECK_UPGRADE_FAILED, error, code));
            }
        });
    }

    @Override
    public void startUpgrade() {
        mOta.setOtaListener(upgradeListener);
        mOta.startOta();
    }

    /**
     * Each OTA callback is republished on "live_data_msg_event", tagged "ota_upgrade", with a
     * LiveEventKey.OtaUpgrade code. Status changes are only logged.
     */
    IOtaListener upgradeListener = new IOtaListener() {
        @Override
        public void onSuccess(int otaType) {
            Log.i("OTA-TEST", "1111111111111");
            LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_SUCCESS, otaType));
        }

        @Override
        public void onFailure(int otaType, String code, String error) {
            Log.i("OTA-TEST", "222222222222222222222");
            LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_FAILED, error, code));
        }

        @Override
        public void onFailureWithText(int otaType, String code, OTAErrorMessageBean otaErrorMessageBean) {
            Log.i("OTA-TEST", "333333333333333333333");
            // This failure variant passes the SDK's error-message bean instead of a plain string,
            // so subscribers have to handle both payload shapes.
            LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_FAILED_WITH_TEXT, otaErrorMessageBean, "", code));
        }

        @Override
        public void onProgress(int otaType, int progress) {
            Log.i("OTA-TEST", "44444444444444444444");
            LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_PROGRESS, progress));
        }


        @Override
        public void onTimeout(int otaType) {
            Log.i("OTA-TEST", "555555555555555555555");
            LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_TIME_OUT, otaType));
        }

        @Override
        public void onStatusChanged(int otaType, int upgradeStatus) {
            Log.i("OTA-TEST", "66666666666666666666");
        }
    };

    @Override
    public void setSweeperListener(SweeperListener listener) {
        sweeperListener = listener;
    }

    @Override
    public String getWorkStatus(String workStatus) {
        return getParseStatus(workStatus);
    }

    /**
     * 吸力档位  下标从0 开始
     */
    public int getSuctionLevel(String mode) {
        int iLevel = 0;
        if (robotBean.getSuctionType() == 1) {
            if (mode.equals("FANHALTING")) {
                iLevel = 1;
            } else if (mode.equals("FANNORAM")) {
                iLevel = 2;
            } else if (mode.equals("FANMAX")) {
                iLevel = 3;
            }
        } else if (robotBean.getSuctionType() == 2 || robotBean.getSuctionType() == 6) {
            if (mode.equals("small")) {
                iLevel = 1;
            } else if (mode.equals("normal")) {
                iLevel = 2;
            } else if (mode.equals("strong")) {
                iLevel = 3;
            }
        } else if (robotBean.getSuctionType() == 3) {
            if (mode.equals("0")) {
                iLevel = 3;
            } else if (mode.equals("2")) {
                iLevel = 1;
            } else if (mode.equals("3")) {
                iLevel = 2;
            } else if (mode.equals("4")) {
                iLevel = 3;
            } else {
                iLevel = 0;
            }
        } else if (robotBean.getSuctionType() == 4) {
            if (mode.equals("0")) {
                iLevel = 3;
            } else if (mode.equals("1")) {
                iLevel = 1;
            } else if (mode.equals("2")) {
                iLevel = 2;
            } else if (mode.equals("3")) {
                iLevel = 3;
            } else {
                iLevel = 0;
            }
        } else {

        }
        return iLevel;
    }

    /**
     * E30 ML脉冲硅晶水
     */
    public int getWaterLevel(String mode) {
        int iLevel = 0;
        if (robotBean.getFunctionMode().equals("E25S")) {
            if (mode.equals("low")) {
                iLevel = 1;
            } else if (mode.equals("middle")) {
                iLevel = 2;
            } else if (mode.equals("high")) {
                iLevel = 3;
            }
        } else {
            if (mode.equals("2")) {
                iLevel = 1;
            } else if (mode.equals("3")) {
                iLevel = 2;
            } else if (mode.equals("4")) {
                iLevel = 3;
            }
        }

        return iLevel;
    }

    /**
     * Each model family spells statuses its own way: upper case for E20, lower case for D3 and
     * E25S, and capitalised for E30. Each spelling maps to a localised string, a few states use
     * fixed English text, and anything unmatched returns "unknow" followed by the raw value.
     */
    public String getParseStatus(String status) {
        String pStatus = "";
        if (robotBean.getFunctionMode().equals("E20")) {
            if (status.equals("CHARG_COMP")) {
                pStatus = mActivity.getString(R.string.device_status_ready_clean);
            } else if (status.equals("CHARGING_STA")) {
                pStatus = mActivity.getString(R.string.device_status_charging);
            } else if (status.equals("CHARGING_DC")) {
                pStatus = "charging - DC";  // - 未翻译
            } else if (status.equals("HALTING")) {
                pStatus = mActivity.getString(R.string.device_standby);
            } else if (status.equals("CLEANING")) {
                pStatus = mActivity.getString(R.string.device_cleaning);
            } else if (status.equals("CLEAN_COMP")) {
                pStatus = mActivity.getString(R.string.device_clean_complete_charging);
            } else if (status.equals("FIND_STA")) {
                pStatus = mActivity.getString(R.string.device_status_charging_to_base_now);
            } else if (status.equals("SLEEP")) {
                pStatus = mActivity.getString(R.string.device_status_sleeping);
            } else {
                pStatus = "unknow  " + status;
            }
        } else if (robotBean.getFunctionMode().equals("D3") || robotBean.getFunctionMode().equals("E25S")) {
            if (status.equals("charge_done")) {
                pStatus = mActivity.getString(R.string.device_status_ready_clean);
            } else if (status.equals("charging")) {
                pStatus = mActivity.getString(R.string.device_status_charging);
            } else if (status.equals("Charging_DC")) {
                pStatus = "Charging-DC";
            } else if (status.equals("standby")) {
                pStatus = mActivity.getString(R.string.device_standby);
            } else if (status.equals("random_clean") || status.equals("smart_clean") || status.equals("spot_clean") || status.equals("wall_clean")) {
                pStatus = mActivity.getString(R.string.device_cleaning);
            } else if (status.equals("Clean_Comp")) {
                pStatus = "unknow " + status;
            } else if (status.equals("goto_charge")) {
                pStatus = mActivity.getString(R.string.device_status_charging_to_base_now);
            } else if (status.equals("Sleep")) {
                pStatus = "unknow " + status;
            } else {
                pStatus = "unknow  " + status;
            }
        } else if (robotBean.getFunctionMode().equals("E30")) {
            if (status.equals("Charge_Comp")) {
                pStatus = mActivity.getString(R.string.device_status_ready_clean);
            } else if (status.equals("Charging_Base")) {
                pStatus = mActivity.getString(R.string.device_status_charging);
            } else if (status.equals("Charging_Base")) {
                pStatus = mActivity.getString(R.string.device_status_charging);
            } else if (status.equals("Charging_DC")) {
                pStatus = "Charging-DC";
            } else if (status.equals("Standby")) {
                pStatus = mActivity.getString(R.string.device_standby);

            } else if (status.equals("Cleaning") || status.equals("Cleaning_Auto")) {
                pStatus = mActivity.getString(R.string.device_cleaning);
            } else if (status.equals("Cleaning_Edge")) {
                pStatus = mActivity.getString(R.string.device_status_edge_clean);
            } else if (status.equals("Cleaning_Spot")) {
                pStatus = mActivity.getString(R.string.device_status_deep_clean);
            } else if (status.equals("Clean_Comp")) {
                pStatus = mActivity.getString(R.string.device_clean_complete_charging);
            } else if (status.equals("Docking")) {
                pStatus = mActivity.getString(R.string.device_status_charging_to_base_now);
            } else if (status.equals("Sleep")) {
                pStatus = mActivity.getString(R.string.device_status_sleeping);
            } else {
                pStatus = "unknow  " + status;
            }
        } else {
            pStatus = "unknow " + status;
        }
        return pStatus;
    }

    /**
     * Releases the device listener and handle first. It then unsubscribes the device before
     * stopping the transfer connection and removing the two transfer objects registered by
     * getMapData, and finally destroys the OTA handle.
     */
    public void onDestroy() {
        if (null != mDevice) {
            mDevice.unRegisterDevListener();
            mDevice.onDestroy();
        }
        Log.i("TransferData", "unRegisterTransferDataListener");

        TuyaHomeSdk.getTransferInstance().unSubscribeDevice(mDevId);

        TuyaHomeSdk.getTransferInstance().stopConnect();
        TuyaHomeSdk.getTransferInstance().unRegisterTransferCallback(iTuyaTransferCallback);
        TuyaHomeSdk.getTransferInstance().unRegisterTransferDataListener(iTuyaDataCallback);
        mOta.onDestroy();
    }

    /**
     * Paging cursor shared by getSweepRecordDetail and getLatestRecord. Empty asks for the first
     * page, and while more pages remain it holds the startRow the server returned.
     */
    private String start = "";

    @Override
    public void getSweepRecord() {
        Map<String, Object> map = new HashMap();
        map.put("devId", mDevId);
        map.put("dpIds", "");
        map.put("offset", 0);//查询起始行号
        map.put("limit", 20);//分页大小
        TuyaHomeSdk.getRequestInstance().requestWithApiName("m.smart.scale.history.get.list", "1.0", map, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                EventBus.getDefault().post(new MsgEvent("getSweepRecordSuccess", result));
            }

            @Override
            public void onFailure(String errorCode, String error) {
                EventBus.getDefault().post(new MsgEvent("getSweepRecordFailed", error + " " + errorCode, errorCode));
            }
        });
    }

    @Override
    public void getSweepRecordDetail(String id) {
        Map<String, Object> map = new HashMap();
        map.put("devId", mDevId);
        map.put("subRecordId", id);
        //查询标志(startRow） 查询新数据时参数值不填,查询下一页时,传入上一次查询结果中返回的. startRow标识
        map.put("start", start);
        //每页的记录行数
        map.put("size", 500);
        TuyaHomeSdk.getRequestInstance().requestWithApiName("tuya.m.device.media.detail", "2.0", map, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject response = null;
                try {
                    response = new JSONObject(result.toString());
                    String list = response.getString("dataList");
                    if (lastRecord == null) {
                        lastRecord = new ArrayList<>();
                    }
                    lastRecord.addAll(stringToList(list));
                    if (response.getBoolean("hasNext")) {
                        start = response.getString("startRow");
                        getSweepRecordDetail(id);
                    } else {
                        // A copy is posted because lastRecord is cleared right after. Resetting
                        // start makes the next call begin from the first page.
                        EventBus.getDefault().post(new MsgEvent("getSweepRecordDelitalSuccess", new ArrayList<String>(lastRecord)));
                        lastRecord.clear();
                        start = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorCode, String error) {
                EventBus.getDefault().post(new MsgEvent("getSweepRecordDelitalFailure", error));
            }
        });
    }

    /**
     * Accumulator for the paged fetches. It is created on first use and emptied after each
     * completed fetch.
     */
    private List<String> lastRecord;

    /**
     * Uses the same paging scheme as getSweepRecordDetail, for the device's latest media and
     * without a record id. Completion posts getLatestRecordSuccess with a copy of all pages.
     */
    public void getLatestRecord() {
        Map<String, Object> map = new HashMap();
        map.put("devId", mDevId);
        //查询标志(startRow） 查询新数据时参数值不填,查询下一页时,传入上一次查询结果中返回的. startRow标识
        map.put("start", start);
        //每页的记录行数
        map.put("size", 500);
        TuyaHomeSdk.getRequestInstance().requestWithApiName("tuya.m.device.media.latest", "2.0", map, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.i("GyroSweeper", "getLatestRecord  " + result.toString());
                JSONObject response = null;
                try {
                    response = new JSONObject(result.toString());
                    String list = response.getString("dataList");
                    if (lastRecord == null) {
                        lastRecord = new ArrayList<>();
                    }
                    lastRecord.addAll(stringToList(list));
                    if (response.getBoolean("hasNext")) {
                        start = response.getString("startRow");
                        getLatestRecord();
                    } else {
                        EventBus.getDefault().post(new MsgEvent("getLatestRecordSuccess", new ArrayList<String>(lastRecord)));
                        lastRecord.clear();
                        start = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String error) {
                Log.i("GyroSweeper", "getLatestRecord  " + errorCode + "    " + error);
                EventBus.getDefault().post(new MsgEvent("getLatestRecordFailure", error));
            }
        });
    }

    /**
     * Flattens a JSON string array by stripping brackets and quotes and splitting on commas, so
     * ["a","b"] gives [a, b]. An empty array "[]" gives a one-element list holding an empty
     * string.
     */
    private List<String> stringToList(String strs) {
        String str = strs.replace("[", "").replace("]", "").replace("\"", "");
        Log.i("0930", "stringToList: " + str);
        String[] arr = str.split(",");
        return Arrays.asList(arr);
    }

    @Override
    public void delSweepRecord(List<String> ids) {
        String uuids = "";
        for (int i = 0; i < ids.size(); i++) {
            uuids = uuids + ids.get(i) + ",";
        }
        Map<String, Object> map = new HashMap();
        map.put("devId", mDevId);
        map.put("uuid", uuids);                //uuid 字符串
        TuyaHomeSdk.getRequestInstance().requestWithApiName("m.smart.scale.history.delete", "1.0", map, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                EventBus.getDefault().post(new MsgEvent("delSweepRecordSuccess", result));
            }

            @Override
            public void onFailure(String errorCode, String error) {
                EventBus.getDefault().post(new MsgEvent("delSweepRecordFailed", error + " " + errorCode));
            }
        });
    }


    /**
     * 充电状态数据转换显示字符串
     *
     * @param workStatus 工作状态
     * @param wTv        充电按钮的TextView
     */
    @Override
    public String getChargeStatus(String workStatus, TextView wTv) {
        String status = "";
        if (workStatus.equals("FIND_STA") || workStatus.equals("Docking") || workStatus.equals("goto_charge")) {
            wTv.setTextColor(mActivity.getResources().getColor(R.color.color_theme));
            status = mActivity.getString(R.string.device_status_charging_to_base);
        } else if (workStatus.equals("CHARGING_STA") || workStatus.equals("Charging_Base") || workStatus.equals("charging") || workStatus.equals("charge_done") || workStatus.equals("Charge_Comp") || workStatus.equals("CHARG_COMP")) {
            wTv.setTextColor(mActivity.getResources().getColor(R.color.color_theme));
            status = mActivity.getString(R.string.device_status_charging);
        } else {
            wTv.setTextColor(Color.parseColor("#ff000000"));
            status = mActivity.getString(R.string.device_btn_charge);
        }
        return status;
    }

    @Override
    public String getCleanStatus() {
        return "";
    }

    @Override
    public String getWorkStatus() {
        return "";
    }

    @Override
    public boolean isMapEmpty() {
        return true;
    }








    /*定时任务相关********************************************************************************************************************************/
    private String taskName;

    public void setTaskName(String t) {
        taskName = t;
    }

    /**
     * Loads timers from the fixed "task01" group, the same name createTimersNew writes to. Every
     * error reaches the listener with its code and message, and all errors except
     * "AJAX_BROWSE_UUID_REPEAT" also show a toast.
     */
    public void getTaskTimerList() {
        TuyaHomeSdk.getTimerInstance().getTimerList("task01", mDevId, TimerDeviceTypeEnum.DEVICE, new ITuyaDataCallback<TimerTask>() {

            @Override
            public void onSuccess(TimerTask result) {
                sweeperListener.onGetTaskTimersResult(true, result, "", "");
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                LogUtil.logggerD(TAG, "getTaskTimerList error ,error code is %s,error message is %s", errorCode, errorMessage);
                if (!errorCode.equals("AJAX_BROWSE_UUID_REPEAT")) {
                    ToastUtil.showErrorMsgToast(errorMessage, errorCode);
                }
                sweeperListener.onGetTaskTimersResult(false, null, errorCode, errorMessage);
            }
        });
    }

    // 以默认清扫模式、09:00 新建一个关闭状态的定时任务
    public void createTimersNew(final String loop) {
        Map<String, Object> map = new HashMap();
        Map dps = new HashMap();
        dps.put(workmode, DEFAULT_WORK_MODE);
        map.put("dps", dps);
        map.put("time", "09:00");
        final com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(map);
        String str = jsonObject.toJSONString();
        LogUtil.logggerD(TAG, "createTimersNew dps %s   loop %s ", str, loop);
        TuyaTimerBuilder build = new TuyaTimerBuilder.Builder()
                .taskName("task01")
                .devId(mDevId)
                .deviceType(TimerDeviceTypeEnum.DEVICE)
                .actions(str)
                .loops(loop)
                .status(0)
                .appPush(true)
                .build();

        TuyaHomeSdk.getTimerInstance().addTimer(build, new IResultCallback() {
            @Override
            public void onSuccess() {
                LogUtil.logggerD(TAG, "create timers success, and current loop  is %s", loop);
                // The outcome is posted on "create_timer" after 500 ms. It carries loop, and on
                // error it also carries the message and code.
                LiveEventBus.get("create_timer", LiveDataMsgEvent.class).postDelay(new LiveDataMsgEvent("create_timer", true, loop), 500);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                LogUtil.logggerD(TAG, "create timers error , and errorCode is %s , error message is %s", errorCode, errorMessage);
                LiveEventBus.get("create_timer", LiveDataMsgEvent.class).postDelay(new LiveDataMsgEvent("create_timer", false, loop, errorMessage, errorCode), 500);
            }
        });
    }


    /**
     * Rewrites an existing timer. When offline it returns before any change, after hiding a
     * loading indicator the caller may have shown. Otherwise it rebuilds the actions with the
     * given time, keeps the timer's loops, and sets status 1 or 0 from isOpen. timer.getTimerId()
     * has to hold a decimal long for Long.parseLong.
     */
    public void updateTimerNew(final Timer timer, final boolean isOpen, final String time, final Dialog dialog, final SmartRefreshLayout smartRefreshLayout) {
        boolean networkFlag = RegexUtil.networkIsConnected(mActivity, R.string.network_disable_check_now, 0);
        if (!networkFlag) {
            ProgressUtil.hideLoading();
            return;
        }
        // These modes match each model's DEFAULT_WORK_MODE from setModel; an unknown model sends
        // an empty mode. The time parameter goes under "time".
        String mode = "";
        if (robotBean.getFunctionMode().equals("E20")) {
            mode = "clean_auto";
        }
        if (robotBean.getFunctionMode().equals("D3")) {
            mode = "random";
        }
        if (robotBean.getFunctionMode().equals("E30")) {
            mode = "smart";
        }
        if (robotBean.getFunctionMode().equals("E25S")) {
            mode = "smart";
        }
        Map<String, Object> map = new HashMap();
        Map dps = new HashMap();
        dps.put(workmode, mode);
        map.put("dps", dps);
        map.put("time", time);
        final com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(map);
        String act = jsonObject.toJSONString();
        LogUtil.logggerD(TAG, "updateTimerNew   dps %s   isOpen  %s", act, isOpen);
        TuyaTimerBuilder build = new TuyaTimerBuilder.Builder()
                .timerId(Long.parseLong(timer.getTimerId()))
                .devId(mDevId)
                .deviceType(TimerDeviceTypeEnum.DEVICE)
                .actions(act)
                .loops(timer.getLoops())
                .status(isOpen ? 1 : 0)
                .appPush(true)
                .build();
        // The loading indicator is shown only once the request is built. Both outcomes hide it and
        // dismiss the dialog, and success also triggers a refresh of the list.
        ProgressUtil.showLoading(mActivity, "");
        TuyaHomeSdk.getTimerInstance().updateTimer(build, new IResultCallback() {
            @Override
            public void onSuccess() {
                ProgressUtil.hideLoading();
                dialog.dismiss();
                smartRefreshLayout.autoRefresh();
            }

            @Override
            public void onError(String code, String error) {
                ProgressUtil.hideLoading();
                dialog.dismiss();
                ToastUtil.showToast(mActivity, error + " " + code);
            }
        });
    }

    /**
     * Turns a fault value into display text in up to two passes. For devices whose pid is in the
     * listed set, and then for E25S and D3, the numeric bit value is renamed to a FAULT_ name in
     * that table's own bit order. The final chain accepts either raw digits or those names; for
     * example, "512" on D3 becomes FAULT_NOWATER and the water/dust text. "0" or FAULT_NONE
     * returns "0", and unmatched values return an empty string.
     */
    private String WarmingHandler(String code) {
        String codes = code;
        if (robotBean.getPid().equals("gil4ccmtkhpdldtg") || robotBean.getPid().equals("wbphpijbss29ydcn") || robotBean.getPid().equals("kanudyfpupcoakrx") || robotBean.getPid().equals("ocp0lg7kfgy4b24a")) {
            // In this table bits 4 and 8 both mean a wheel fault. Values not listed keep their raw
            // digits.
            switch (Integer.parseInt(code)) {
                case 0:
                    codes = "FAULT_NONE";
                    break;
                case 1:
                    codes = "FAULT_IMP";
                    break;
                case 2:
                    codes = "FAULT_CLIFF";
                    break;
                case 4:
                case 8:
                    codes = "FAULT_WHL";
                    break;
                case 16:
                    codes = "FAULT_BRUSH";
                    break;
                case 32:
                    codes = "FAULT_ROLLBRUSH";
                    break;
                case 64:
                    codes = "FAULT_FAN";
                    break;
                case 128:
                    codes = "FAULT_NODUST";
                    break;
                case 256:
                    codes = "FAULT_LOWPOWER";
                    break;
                case 512:
                    codes = "FAULT_OTHERS";
                    break;
                case 1024:
                    codes = "FAULT_GEOMAGNETISM";
                    break;
                case 2048:
                    codes = "FAULT_GIVEUP";
                    break;
                case 4096:
                    codes = "FAULT_GYRO";
                    break;
            }
        }
        // This table orders the bits differently. For example, 1 is a cliff fault here but
        // FAULT_IMP in the first table, and 16 is the fan here but the side brush there.
        if (robotBean.getFunctionMode().equals("E25S") || robotBean.getFunctionMode().equals("D3")) {
            switch (Integer.parseInt(codes)) {
                case 0:
                    codes = "FAULT_NONE";
                    break;
                case 1:
                    codes = "FAULT_CLIFF";
                    break;
                case 2:
                    codes = "FAULT_IMP";
                    break;
                case 4:
                    codes = "FAULT_WHL";
                    break;
                case 8:
                    codes = "FAULT_BRUSH";
                    break;
                case 16:
                    codes = "FAULT_FAN";
                    break;
                case 32:
                    codes = "FAULT_ROLLBRUSH";
                    break;
                case 64:
                    codes = "FAULT_LOWPOWER";
                    break;
                case 128:
                    codes = "FAULT_GIVEUP";
                    break;
                case 256:
                    codes = "FAULT_NODUST";
                    break;
                case 512:
                    codes = "FAULT_NOWATER";
                    break;
                case 1024:
                    codes = "FAULT_VWALL";
                    break;
                case 2048:
                    codes = "FAULT_BOX_FULL";
                    break;
                case 4096:
                    codes = "FAULT_BOX_VACUM";
                    break;
                case 8192:
                    codes = "FAULT_BOX_NOBAG";
                    break;
                case 16384:
                    codes = "PICK_UP";
                    break;
            }
        }
        String str = "";
        // For raw digits 1 through 128, this chain gives the same meaning as the E25S/D3 table. A
        // value that neither pass renamed is therefore read in that order; for example, "16" gives
        // the fan text.
        if (codes.equals("0") || codes.equals("FAULT_NONE")) {
            str = "0";
        } else if (codes.equals("1") || codes.equals("FAULT_CLIFF")) {
            str = mActivity.getString(R.string.alert_fault_anti_drop);// 悬崖传感器故障
        } else if (codes.equals("2") || codes.equals("FAULT_IMP")) {
            str = mActivity.getString(R.string.alert_fault_bumper_issue);// 防撞条故障
        } else if (codes.equals("4") || codes.equals("FAULT_WHL")) {
            str = mActivity.getString(R.string.alert_fault_side_wheel);// 轮子故障
        } else if (codes.equals("8") || codes.equals("FAULT_BRUSH")) {
            str = mActivity.getString(R.string.alert_fault_side_brush);// 边刷故障
        } else if (codes.equals("16") || codes.equals("FAULT_FAN")) {
            str = mActivity.getString(R.string.alert_fault_fan_abnormal);// 风扇故障
        } else if (codes.equals("32") || codes.equals("FAULT_ROLLBRUSH")) {
            str = mActivity.getString(R.string.alert_fault_main_brush);// 滚刷故障
        } else if (codes.equals("64") || codes.equals("FAULT_LOWPOWER")) {
            str = mActivity.getString(R.string.alert_fault_low_battery);// 电量太低，请充电
        } else if (codes.equals("128") || codes.equals("FAULT_GIVEUP")) {
            str = mActivity.getString(R.string.alert_fault_charge_base);// 充电座故障
        } else if (codes.equals("256") || codes.equals("FAULT_GYRO")) {
            str = mActivity.getString(R.string.alert_fault_gyro);// 陀螺仪故障
        } else if (codes.equals("512") || codes.equals("FAULT_GEOMAGNETISM") || codes.equals("FAULT_VWALL")) {
            str = mActivity.getString(R.string.device_geomagnetic_abnormal);// 地磁传感器异常
        } else if (codes.equals("FAULT_NODUST") || codes.equals("FAULT_NOWATER")) {
            str = mActivity.getString(R.string.alert_fault_water_dust);// 水箱/尘盒故障
        } else if (codes.equals("FAULT_BOX_FULL")) {
            str = mActivity.getString(R.string.device_dust_bag_issue);// 尘袋报错
        } else if (codes.equals("FAULT_BOX_VACUM")) {
            str = mActivity.getString(R.string.device_dust_empty_error);// 尘盒非空
        } else if (codes.equals("FAULT_BOX_NOBAG")) {
            str = mActivity.getString(R.string.device_no_dust_bag);// 尘袋不存在
        } else if (codes.equals("PICK_UP")) {
            str = mActivity.getString(R.string.alert_fault_out_of_ground);// 离地故障
        } else {
            str = "";
        }

        return str;
    }
}
