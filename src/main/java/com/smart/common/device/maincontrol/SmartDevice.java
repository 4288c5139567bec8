/*
 * Wraps one Tuya device handle for the app's device classes and broadcasts results through
 * LiveEventBus. init has to run first: it creates the ITuyaDevice for the bean's devId and
 * registers a listener whose dp updates go to the subclass's dispatchOnDpUpdate. The sendCmd
 * methods log and return while that handle is null. Commands are published as JSON dp maps. Dp
 * change events reach "home_device_dp" only while the device is activated, and single-dp successes
 * go to "command_result". Deletion, factory reset and OTA outcomes are posted on
 * "live_data_msg_event", and startOta relies on checkFirmWareVer having created the OTA handle.
 */
package com.smart.common.device.maincontrol;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.SmartRobot;
import com.smart.common.device.ISmartTuya;
import com.smart.common.liveevent.LiveEventKey;
import com.smart.common.utils.LogUtil;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

import java.util.HashMap;
import java.util.List;

/**
 * 智能设备基类
 */

public abstract class SmartDevice implements ISmartTuya {
    /**
     * Simple name of the concrete class, e.g. "LaserSweeperDevice", used as the log tag.
     */
    protected final String TAG = getClass().getSimpleName();
    public static final String TYPE_SWEEPER = "sweeper";
    public static final String TYPE_CLOCK = "clock";
    public static final String TYPE_FRYER = "fryer";
    public static final String TYPE_PURIFIER = "purifier";
    public static final String TYPE_HUMIDIFIER = "humidifier";
    public static final String SERIES_S = "sweeper_s";
    public static final String SERIES_ED = "sweeper_ed";


    protected SmartRobot.RobotBean mRobotBean;
    protected String type;
    protected String series;
    protected boolean isActivated;   // 是否已激活当前设备。当前设备为界面上正在使用的状态，并非设备实际状态

    protected ITuyaDevice iTuyaDevice;  // 控制当前设备的

    private String mDevId;
    private ITuyaOta iTuyaOta;
    private IOtaListener iOtaListener;

    /**
     * Called from the SDK listener registered in init with the device id and the raw JSON string
     * of changed dps.
     */
    public abstract void dispatchOnDpUpdate(String devId, String dps);

    public void init(DeviceBean deviceBean, SmartRobot.RobotBean robotBean) {
        LogUtil.logggerD(TAG, "init  device %s", deviceBean.devId);
        // Initialisation happens once per instance: a second call leaves the first robot bean,
        // device id and listener in place.
        if (iTuyaDevice != null) {
            return;
        }
        this.mRobotBean = robotBean;
        isActivated = true;
        mDevId = deviceBean.devId;
        iTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        // Only dp updates are forwarded; removal, online and network changes are ignored.
        iTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                dispatchOnDpUpdate(devId, dpStr);
            }

            @Override
            public void onRemoved(String devId) {

            }

            @Override
            public void onStatusChanged(String devId, boolean online) {

            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {

            }

            @Override
            public void onDevInfoUpdate(String devId) {

            }
        });
    }

    /**
     * 命令拼好
     *
     * @param dp
     */
    public void sendCmd(String dp) {
        // dp is published unchanged, so callers pass a complete JSON dps string; success posts
        // nothing.
        if (iTuyaDevice == null) {
            LogUtil.logggerD(TAG, "设备未初始化，请先初始化设备");
            return;
        }
        LogUtil.loggerWTF(TAG, "send Cmd  %s", dp);
        iTuyaDevice.publishDps(dp, new IResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String code, String error) {
                LogUtil.logggerD(TAG, "sendCmd  %s", "code  " + code + "  error   " + error);

            }
        });
    }

    /**
     * 发送一个命令
     *
     * @param dpId    命令Id
     * @param content 内容
     */
    public void sendCmd(String dpId, Object content) {
        if (iTuyaDevice == null) {
            LogUtil.logggerD(TAG, "设备未初始化，请先初始化设备");
            return;
        }
        // Wraps one dp into a single-entry map, e.g. ("109", "max") is published as {"109":"max"}.
        HashMap<String, Object> commands = new HashMap<>();
        commands.put(dpId, content);
        String cmd = JSON.toJSONString(commands);
        LogUtil.loggerWTF(TAG, "send Cmd  %s", cmd);
        iTuyaDevice.publishDps(cmd, new IResultCallback() {
            @Override
            public void onSuccess() {
                // The event carries the dp id so listeners can tell which command was accepted.
                LiveEventBus.get("command_result", LiveDataMsgEvent.class).post(new LiveDataMsgEvent(dpId, true));
            }

            @Override
            public void onError(String code, String error) {
                LogUtil.logggerD(TAG, "sendCmd  %s", "code  " + code + "  error   " + error);
            }
        });
    }

    /**
     * 发送命令
     *
     * @param map
     */
    public void sendCmdMap(HashMap<String, Object> map) {
        if (iTuyaDevice == null) {
            LogUtil.logggerD(TAG, "设备未初始化，请先初始化设备");
            return;
        }
        // Publishes several dps in one command; unlike the single-dp form, success posts no
        // command_result event.
        String cmd = JSON.toJSONString(map);
        LogUtil.loggerWTF(TAG, "send Cmd  %s", cmd);
        iTuyaDevice.publishDps(cmd, new IResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String code, String error) {
                LogUtil.logggerD(TAG, "sendCmd  %s", "code  " + code + "  error   " + error);
            }
        });
    }

    /**
     * 设置设备落地页面是否可用
     *
     * @param activated
     */
    public void setActivated(boolean activated) {
        this.isActivated = activated;
    }

    public SmartRobot.RobotBean getmRobotBean() {
        return mRobotBean;
    }

    public String getType() {
        return type;
    }

    public String getSeries() {
        return series;
    }

    public void sendDpChangeEvent(LiveDataMsgEvent msgEvent) {
        if (msgEvent == null) {
            return;
        }
        // Events are dropped while the device is not the one in use on screen, as set through
        // setActivated.
        if (isActivated) {
            LiveEventBus.get("home_device_dp", LiveDataMsgEvent.class).post(msgEvent);
        }
    }

    @Override
    public SmartRobot.RobotBean getRobotBean() {
        return this.mRobotBean;
    }

    @Override
    public void setRobotBean(SmartRobot.RobotBean robotBean) {
    }

    public String getLatestName() {
        // Looks up the SDK's cached bean on each call, so a rename shows up; an unknown id yields
        // an empty string.
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        if (deviceBean != null) {
            return deviceBean.getName();
        }
        return "";
    }

    public String getmDevId() {
        return mDevId;
    }


    @Override
    public void reNameDevice(String newName, final IResultCallback callback) {
        if (iTuyaDevice != null) {
            iTuyaDevice.renameDevice(newName, callback);
        }
    }

    @Override
    public void getShareUsers(ITuyaResultCallback<List<SharedUserInfoBean>> callback) {
        // Without a device id nothing is queried and the callback is never called.
        if (mDevId != null) {
            TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(mDevId, callback);
        }
    }

    @Override
    public void removeUserShare(long userId, IResultCallback callback) {
        if (mDevId != null) {
            TuyaHomeSdk.getDeviceShareInstance().disableDevShare(mDevId, userId, callback);
        }
    }

    @Override
    public void addUserShare(long homeId, String countryCode, String account, List<String> list,
                             ITuyaResultCallback<SharedUserInfoBean> callback) {
        // The caller's list is cleared and reused to carry only this device's id.
        list.clear();
        list.add(mDevId);
        TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(homeId, countryCode, account, list, callback);
    }

    @Override
    public void deleteDevice(String devId, boolean isSharer) {
        // Owners remove the device itself through the handle, while sharers only drop the share
        // they received, identified by the devId argument rather than mDevId. Both paths report
        // "delete_device" with a success flag and, on error, the message followed by the code.
        if (!isSharer) {
            Log.i(TAG, "删除设备---");
            iTuyaDevice.removeDevice(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    LiveDataMsgEvent liveDataMsgEvent = new LiveDataMsgEvent("delete_device", false);
                    liveDataMsgEvent.setErrorMsg(error + " " + code);
                    LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(liveDataMsgEvent);

                }

                @Override
                public void onSuccess() {
                    LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("delete_device", true));


                }
            });
        } else {
            Log.i(TAG, "移除设备---");
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare
                (devId, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        LiveDataMsgEvent liveDataMsgEvent = new LiveDataMsgEvent("delete_device", false);
                        liveDataMsgEvent.setErrorMsg(error + " " + code);
                        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(liveDataMsgEvent);

                    }

                    @Override
                    public void onSuccess() {
                        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("delete_device", true));
                    }
                });

        }


    }

    @Override
    public void resetFactory() {
        // Needs the handle created by init; the outcome is reported as "reset_device_factory".
        iTuyaDevice.resetFactory(new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                LiveDataMsgEvent liveDataMsgEvent = new LiveDataMsgEvent("reset_device_factory", false);
                liveDataMsgEvent.setErrorMsg(error + " " + code);
                LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(liveDataMsgEvent);

            }

            @Override
            public void onSuccess() {
                LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("reset_device_factory", true));

            }
        });
    }

    /**
     * 检查固件版本
     */
    @Override
    public void checkFirmWareVer(String devId) {
        // The listener is built once and reused, forwarding failure, progress, timeout and success
        // as "ota_upgrade" events with the matching OtaUpgrade key.
        if (iOtaListener == null) {
            iOtaListener = new IOtaListener() {
                @Override
                public void onFailure(int type, String code, String error) {
                    LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class)
                        .post(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_FAILED, error, code));
                }

                @Override
                public void onFailureWithText(int type, String code, OTAErrorMessageBean messageBean) {
                    LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class)
                        .post(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_FAILED_WITH_TEXT, messageBean, "", code));
                }

                @Override
                public void onProgress(int type, int progress) {
                    LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class)
                        .post(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_PROGRESS, progress));
                }

                @Override
                public void onTimeout(int type) {
                    LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class)
                        .post(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_TIME_OUT, type));
                }

                @Override
                public void onSuccess(int type) {
                    LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class)
                        .post(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.UPGRADE_SUCCESS, type));
                }

                @Override
                public void onStatusChanged(int type, int upgradeStatus) {

                }
            };
        }
        if (iTuyaOta == null) {
            // The OTA handle is created lazily for the device id from init and kept for startOta.
            iTuyaOta = TuyaHomeSdk.newOTAInstance(mDevId);
        }
        iTuyaOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class)
                    .post(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.CHECK_UPGRADE_SUCCESS, upgradeInfoBeans));
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class)
                    .post(new LiveDataMsgEvent("ota_upgrade", LiveEventKey.OtaUpgrade.CHECK_UPGRADE_FAILED, errMsg, errCode));

            }
        });

        // Attaching the listener here means upgrade events are already routed when startOta runs.
        iTuyaOta.setOtaListener(iOtaListener);

    }

    @Override
    public void startOta() {
        // iTuyaOta exists only after checkFirmWareVer, so that call has to come first; the
        // listener is set again before starting.
        iTuyaOta.setOtaListener(iOtaListener);
        iTuyaOta.startOta();
    }
}
