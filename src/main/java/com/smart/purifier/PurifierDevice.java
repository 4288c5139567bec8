/*
 * Keeps a parsed copy of a purifier's power and fan-speed data points on top of the shared
 * SmartDevice model. The constructor reads both points from the device bean. dispatchOnDpUpdate
 * forwards each raw update to its callback before refreshing the two fields and sending one change
 * event per point. switchPower and setFanSpeed derive the next command from that cached state and
 * send it through the inherited sendCmd.
 */
package com.smart.purifier;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.SmartRobot;
import com.smart.common.device.maincontrol.SmartDevice;
import com.smart.common.utils.LogUtil;
import com.tuya.smart.sdk.bean.DeviceBean;

public class PurifierDevice extends SmartDevice {

    private boolean isPowerOn;
    private int fanSpeed;
    private int filterLife;

    private boolean isChildLockOn;
    private boolean isLightOn;

    private boolean isFilterReset;
    private String timer;

    private boolean isSleepModeOn;

    private int lightLevel;
    private OnDpValueChange onDpValueChange;

    /**
     * init runs before the dps are read. Point "1" must hold a Boolean, and point "4" a string
     * whose first character is a digit; for example, "3speed" gives fanSpeed 3.
     */
    public PurifierDevice(DeviceBean deviceBean, SmartRobot.RobotBean robotBean) {
        this.type = TYPE_PURIFIER;

        init(deviceBean, robotBean);

        isPowerOn = (Boolean) deviceBean.getDps().get("1");
        String currentFan = deviceBean.getDps().get("4").toString().substring(0, 1);
        fanSpeed = Integer.parseInt(currentFan);
    }

    @Override
    public void dispatchOnDpUpdate(String devId, String dpStr) {
        sendToFlutter(dpStr);
        LogUtil.logggerD(TAG, "devid is %s, and dp string is %s", devId, dpStr);

        // Only keys "1" and "4" update state and raise change events. Any other key in the update
        // is forwarded to Flutter above but otherwise ignored.
        JSONObject jsonObject = JSON.parseObject(dpStr);
        if (jsonObject.containsKey("1")) {
            isPowerOn = jsonObject.getBoolean("1");
            LogUtil.logggerD(TAG, "is power on %s", isPowerOn);
            sendDpChangeEvent(new LiveDataMsgEvent("1", devId, mRobotBean.getFunctionMode()));
        }

        if (jsonObject.containsKey("4")) {
            String currentFan = jsonObject.getString("4").substring(0, 1);
            fanSpeed = Integer.parseInt(currentFan);
            LogUtil.logggerD(TAG, "fan speed is %s", fanSpeed);
            sendDpChangeEvent(new LiveDataMsgEvent("4", devId, mRobotBean.getFunctionMode()));
        }

    }

    public void sendToFlutter(String msg) {
        if (onDpValueChange != null) onDpValueChange.onDpValueChange(msg);
    }

    public void switchPower() {
        sendCmd("1", !isPowerOn);
    }

    /**
     * Turns the purifier on with "1" and off with anything else.
     */
    public void setPowerSwitch(String power) {
        sendCmd("1", "1".equals(power));
    }

    public void setFanSpeed() {
        // Cycles through 1 to 4. From speed 2 it sends "3speed"; from 4 it wraps to "1speed",
        // which matches the first-digit parsing of point "4".
        int nextSpeed = fanSpeed + 1;
        if (nextSpeed > 4) nextSpeed = 1;
        sendCmd("4", nextSpeed + "speed");
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    /**
     * Returns the same value as getFanSpeed.
     */
    public int getPanSpeed() {
        return fanSpeed;
    }

    public int getFilterLife() {
        return filterLife;
    }

    public boolean isChildLockOn() {
        return isChildLockOn;
    }

    public boolean isLightOn() {
        return isLightOn;
    }

    public boolean isFilterReset() {
        return isFilterReset;
    }

    public String getTimer() {
        return timer;
    }

    public boolean isSleepModeOn() {
        return isSleepModeOn;
    }

    public int getLightLevel() {
        return lightLevel;
    }

    public int getFanSpeed() {
        return fanSpeed;
    }

    public void setOnDpValueChange(OnDpValueChange onDpValueChange) {
        this.onDpValueChange = onDpValueChange;
    }

    public interface OnDpValueChange {
        void onDpValueChange(String msg);
    }
}
