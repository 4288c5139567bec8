/*
 * Keeps a humidifier's power, mist level and water state from its data points, and sends commands
 * for them. The constructor fills the fields from the device bean's current points without raising
 * any event. dispatchOnDpUpdate parses each later report, updates the fields and raises one change
 * event per point. Commands go through sendCmd and leave the fields unchanged, so the getters
 * change only when the device reports the new value back.
 */
package com.smart.humidifier.maicontrol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.smart.common.R;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.SmartRobot;
import com.smart.common.device.maincontrol.SmartDevice;
import com.smart.common.utils.LogUtil;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * 加湿器
 * <p>
 * State from its data points: "1" power, "4" mist level (1 to 4), "101" lack of water.
 */
public class HumidifierDevice extends SmartDevice {
    public static final String DP_POWER = "1";
    public static final String DP_LEVEL = "4";
    public static final String DP_LACK_WATER = "101";
    public static final int MAX_LEVEL = 4;

    private boolean isPowerOn;
    /**
     * Starts at 1, so a device whose bean lacks point "4" still reads as level 1.
     */
    private int waterLevelGrading = 1;
    private boolean isLackWater;

    public HumidifierDevice(DeviceBean deviceBean, SmartRobot.RobotBean robotBean) {
        this.type = SmartDevice.TYPE_HUMIDIFIER;
        init(deviceBean, robotBean);
        // devId is null here, so this first fill from the bean raises no change events.
        update(new JSONObject(deviceBean.getDps()), null);
    }

    @Override
    public void dispatchOnDpUpdate(String devId, String dps) {
        LogUtil.logggerD(TAG, "devid is %s, and dp string is %s", devId, dps);
        // Points absent from a report keep their previous values.
        update(JSON.parseObject(dps), devId);
    }

    private void update(JSONObject dps, String devId) {
        // Points are handled in the fixed order power, level, water, whatever the JSON order. A
        // point present with a null value reads as false or 0 through fastjson's value getters.
        for (String dp : new String[]{DP_POWER, DP_LEVEL, DP_LACK_WATER}) {
            if (!dps.containsKey(dp)) {
                continue;
            }
            if (dp.equals(DP_POWER)) {
                isPowerOn = dps.getBooleanValue(dp);
            } else if (dp.equals(DP_LEVEL)) {
                waterLevelGrading = dps.getIntValue(dp);
            } else {
                isLackWater = dps.getBooleanValue(dp);
            }
            if (devId != null) {
                // One event per point present, carrying the point id, the device id and the robot
                // bean's function mode, so observers can tell which value changed.
                sendDpChangeEvent(new LiveDataMsgEvent(dp, devId, mRobotBean.getFunctionMode()));
            }
        }
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public boolean isLackWater() {
        return isLackWater;
    }

    /**
     * The mist level, 1 to 4.
     */
    public int getWaterLevelGrading() {
        return waterLevelGrading;
    }

    /**
     * The status text: off, out of water, or humidifying.
     */
    public int curWorkStatusValue() {
        // Power off takes precedence over lack of water: an unpowered, empty humidifier shows as
        // off.
        if (!isPowerOn) {
            return R.string.common_power_off;
        }
        return isLackWater ? R.string.humidifier_lack_water : R.string.humidifier_working;
    }

    public String getPower() {
        return isPowerOn ? "1" : "0";
    }

    /**
     * "1" turns the humidifier on, anything else off.
     */
    public void setPower(String power) {
        // Any string other than exactly "1", null included, sends false.
        sendCmd(DP_POWER, "1".equals(power));
    }

    /**
     * Switches the power over.
     */
    public void powerOn() {
        // Toggles from the last reported state: when the humidifier is on, this sends false.
        sendCmd(DP_POWER, !isPowerOn);
    }

    /**
     * Moves the mist to the next level, after the highest back to 1.
     */
    public void setWindLevel() {
        // Steps from the last reported level: 2 sends 3, and 4 wraps to 1. The field itself waits
        // for the device's report.
        int level = waterLevelGrading + 1;
        if (level > MAX_LEVEL) {
            level = 1;
        }
        sendCmd(DP_LEVEL, level);
    }
}
