/*
 * Lets the settings screens act on the current device without knowing its controller. SmartTuya
 * holds one implementation, and each call either answers through its callback or, for the calls
 * named above, posts to the event bus. getRobotBean and setRobotBean carry the product's catalogue
 * entry along with the device.
 */
package com.smart.common.device;

import com.smart.common.bean.SmartRobot;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;

/**
 * The account-level operations on one Tuya device (rename, share, delete, factory reset, firmware),
 * as the settings screens reach them through SmartTuya. Results of deleteDevice and resetFactory
 * arrive on the "live_data_msg_event" bus, those of the firmware calls under "ota_upgrade".
 */
public interface ISmartTuya {

    SmartRobot.RobotBean getRobotBean();

    void setRobotBean(SmartRobot.RobotBean robotBean);

    void reNameDevice(String newName, IResultCallback callback);

    void checkFirmWareVer(String devId);

    void startOta();

    void getShareUsers(ITuyaResultCallback<List<SharedUserInfoBean>> callback);

    void removeUserShare(long userId, IResultCallback callback);

    void addUserShare(long homeId, String countryCode, String account, List<String> devIds,
                      ITuyaResultCallback<SharedUserInfoBean> callback);

    /**
     * @param isShare true when the device is shared with the user: only the share is dropped
     */
    void deleteDevice(String devId, boolean isShare);

    /**
     * Takes no device id, so it acts on the implementation's own device, as startOta does.
     */
    void resetFactory();
}
