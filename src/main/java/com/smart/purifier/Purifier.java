/*
 * Wraps one Tuya device handle in a process-wide singleton so that screens and the SmartTuya
 * holder share the same purifier. init must run before the command methods: it builds the handle
 * from the device id, registers this object with SmartTuya and attaches a listener. Data-point
 * updates from that listener go out through the OnDpValueChange callback as raw strings. Removal
 * and online changes are posted on LiveEventBus keys that PurifierActivity observes. Delete and
 * factory-reset outcomes are reported as LiveDataMsgEvent posts on "live_data_msg_event", not
 * through return values.
 */
package com.smart.purifier;

import android.content.Context;
import android.util.Log;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.SmartRobot;
import com.smart.common.device.ISmartTuya;
import com.smart.common.device.SmartTuya;
import com.smart.common.utils.LogUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class Purifier implements ISmartTuya {

    /**
     * Created lazily by getInstance and shared by every caller, so its fields describe whichever
     * device was passed to the latest init.
     */
    private static Purifier instance = null;
    private Context mContext;
    private DeviceBean curDevice;
    /**
     * Replaced on each init. sendCmd and reNameDevice skip their work while it is null, whereas
     * deleteDevice and resetFactory call it directly, so init must have run first.
     */
    private ITuyaDevice tuyaPurifier;
    /**
     * The single receiver of raw dp strings. A later setOnDpValueChange replaces the previous
     * receiver, and updates are dropped while it is null.
     */
    private OnDpValueChange onDpValueChange;

    private String mDevId;
    private final String TAG = "Purifier-tuya";
    private boolean isInit = false;
    private SmartRobot.RobotBean robotBean;

    public static Purifier getInstance() {
        if (instance == null) {
            synchronized (Purifier.class) {
                if (instance == null) {
                    instance = new Purifier();
                }
            }
        }
        return instance;
    }

    /**
     * Can run again each time a new current device arrives. Every call releases the old device
     * handle with its listener, then registers a fresh listener on a new handle.
     */
    public void init(Context context, String dev_id, DeviceBean deviceBean) {
        // Releasing the previous handle first means the listener on the old device stops
        // delivering updates once a new device takes over the shared callback.
        if (tuyaPurifier != null) {
            tuyaPurifier.unRegisterDevListener();
            tuyaPurifier.onDestroy();
        }
        isInit = true;
        this.mContext = context;
        this.curDevice = deviceBean;
        this.mDevId = dev_id;
        this.tuyaPurifier = TuyaHomeSdk.newDeviceInstance(dev_id);

        // Registers this instance with the SmartTuya holder, so code that reaches the device
        // through ISmartTuya gets this purifier.
        SmartTuya.getInstance().setSmartTuya(this);

        registerDeviceListener();
    }

    public DeviceBean getCurDevice() {
        return curDevice;
    }

    public String getLatestName() {
        // Reads the SDK's cached device data instead of curDevice, so a rename made after init is
        // reflected. An empty string comes back when the cache has no entry for mDevId.
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        if (deviceBean != null) return deviceBean.getName();
        return "";
    }

    private void registerDeviceListener() {

        IDevListener devListener = new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                dispatchOnDpUpdate(devId, dpStr);
            }

            @Override
            public void onRemoved(String devId) {
                Log.i(TAG, "device have been removed");
                // The key text, including its leading space, has to match exactly what
                // PurifierActivity observes, or the removal dialog never appears.
                LiveEventBus.get(" device_removed", Boolean.class).post(true);
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                Log.i(TAG, "设备在线状态：  " + online);
                // Events for other device ids are ignored. The posted value means "offline":
                // online=true posts false and online=false posts true, and the activity shows its
                // dialog only for true.
                if (curDevice != null && devId != null && devId.equals(curDevice.getDevId())) {
                    if (online) {
                        LiveEventBus.get(" device_offline", Boolean.class).post(false);
                    } else {
                        LiveEventBus.get(" device_offline", Boolean.class).post(true);
                    }
                }

            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {

            }

            @Override
            public void onDevInfoUpdate(String devId) {

            }
        };
        tuyaPurifier.registerDevListener(devListener);
    }

    @Override
    public void reNameDevice(String newName, IResultCallback iResultCallback) {
        if (tuyaPurifier != null) {
            tuyaPurifier.renameDevice(newName, iResultCallback);
        }
    }

    @Override
    public void checkFirmWareVer(String devId) {

    }

    @Override
    public void startOta() {

    }

    @Override
    public void getShareUsers(ITuyaResultCallback<List<SharedUserInfoBean>> callback) {
        if (mDevId != null) {
            TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(mDevId, callback);
        }
    }

    @Override
    public void removeUserShare(long shareId, IResultCallback callback) {
        if (mDevId != null) {
            TuyaHomeSdk.getDeviceShareInstance().disableDevShare(mDevId, shareId, callback);
        }
    }

    @Override
    public void addUserShare(long homeId, String countryCode, String account, List<String> devIds, ITuyaResultCallback<SharedUserInfoBean> callback) {
        // The caller's list is emptied and refilled, so the share always covers just mDevId,
        // whatever ids were passed in.
        devIds.clear();
        devIds.add(mDevId);
        TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(homeId, countryCode, account, devIds, callback);
    }

    @Override
    public void deleteDevice(String devId, boolean isShare) {
        // isShare picks the operation. A device the user owns is removed from the account; a
        // device shared with the user only drops that received share, identified by devId.
        if (!isShare) {
            Log.i(TAG, "删除设备---");
            // delete self device
            tuyaPurifier.removeDevice(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    // Both outcomes use the event name "delete_device", and listeners tell them
                    // apart by the boolean. On failure, the message joins the error text and the
                    // code with one space.
                    LiveDataMsgEvent liveDataMsgEvent = new LiveDataMsgEvent("delete_device", false);
                    liveDataMsgEvent.setErrorMsg(error + " " + code);
                    LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(liveDataMsgEvent);
                }

                @Override
                public void onSuccess() {
                    LiveDataMsgEvent liveDataMsgEvent = new LiveDataMsgEvent("delete_device", true);
                    LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(liveDataMsgEvent);
                }
            });
        } else {
            Log.i(TAG, "移除设备---");
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(devId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    LiveDataMsgEvent liveDataMsgEvent = new LiveDataMsgEvent("delete_device", false);
                    liveDataMsgEvent.setErrorMsg(error + " " + code);
                    LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(liveDataMsgEvent);
                }

                @Override
                public void onSuccess() {
                    LiveDataMsgEvent liveDataMsgEvent = new LiveDataMsgEvent("delete_device", true);
                    LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(liveDataMsgEvent);
                }
            });
        }
    }

    @Override
    public void resetFactory() {
        tuyaPurifier.resetFactory(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // Same reporting pattern as deleteDevice, under the event name
                // "reset_device_factory".
                LiveDataMsgEvent liveDataMsgEvent = new LiveDataMsgEvent("reset_device_factory", false);
                liveDataMsgEvent.setErrorMsg(error + " " + code);
                LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(liveDataMsgEvent);
            }

            @Override
            public void onSuccess() {
                LiveDataMsgEvent liveDataMsgEvent = new LiveDataMsgEvent("reset_device_factory", true);
                LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(liveDataMsgEvent);
            }
        });

    }

    @Override
    public SmartRobot.RobotBean getRobotBean() {
        return this.robotBean;
    }

    @Override
    public void setRobotBean(SmartRobot.RobotBean robotBean) {
        this.robotBean = robotBean;
    }

    public void dispatchOnDpUpdate(String devId, String dpStr) {
        // Unlike PurifierDevice, no state is parsed here. The raw JSON string is passed through
        // unchanged.
        sendToFlutter(dpStr);
    }

    public void sendToFlutter(String msg) {
        if (onDpValueChange != null) onDpValueChange.onDpValueChange(msg);
    }

    public void setOnDpValueChange(OnDpValueChange onDpValueChange) {
        this.onDpValueChange = onDpValueChange;
    }

    /**
     * dps is a JSON string mapping data-point ids to values and is published as is. Errors are
     * only logged, and the caller gets no result either way.
     */
    public void sendCmd(String dps) {
        if (tuyaPurifier == null) {
            LogUtil.logggerD(TAG, "设备未初始化，请先初始化设备");
            return;
        }
        LogUtil.loggerWTF(TAG, "send Cmd  %s", dps);
        tuyaPurifier.publishDps(dps, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                LogUtil.logggerD(TAG, "sendCmd  %s", "code  " + code + "  error   " + error);
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Called from PurifierActivity.onDestroy. Unlike init, it leaves mDevId, curDevice and the
     * callback in place; only the device listener and handles are released.
     */
    public void destroy() {
        if (tuyaPurifier != null) {
            tuyaPurifier.unRegisterDevListener();
            tuyaPurifier.onDestroy();
        }
        TuyaHomeSdk.newOTAInstance(mDevId).onDestroy();
    }

    /**
     * Implemented by PurifierActivity, which forwards each string to Flutter.
     */
    public interface OnDpValueChange {
        void onDpValueChange(String msg);
    }

}
