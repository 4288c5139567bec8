/*
 * Models an air fryer's state from its numbered data points and sends commands back using the same
 * point keys. The constructor seeds the fields from the device's initial data-point map.
 * dispatchOnDpUpdate refreshes them from JSON pushes and posts one LiveDataMsgEvent per key it
 * changed. The getters turn the state into string resource ids, a temperature label, or the
 * "1"/"0" flags the home card reads. The action methods choose among sendCmd and sendCmdMap calls
 * according to the current pause and work status.
 */
package com.smart.fryer.maincontrol;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.SmartRobot;
import com.smart.common.device.maincontrol.SmartDevice;
import com.smart.common.utils.LogUtil;
import com.smart.fryer.R;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;

public class FryerDevice extends SmartDevice {

    private String curWorkStatus;
    private boolean isPowerOn;
    private boolean isPause;
    /**
     * Defaults to true and keeps that value unless point "108" is present as a Boolean.
     */
    private boolean isExtraction = true;

    private int currentTemperature;
    /**
     * True when the model string ends with "C"; it selects the unit symbol appended to the
     * temperature.
     */
    private boolean isDegree;

    public FryerDevice(DeviceBean deviceBean, SmartRobot.RobotBean bean) {
        super();
        this.type = TYPE_FRYER;
        this.init(deviceBean, bean);
        // Points "5", "1", "13", "7" and "103" must be present with these types: a missing boolean
        // or int fails when null is unboxed, and a null model fails at endsWith.
        curWorkStatus = (String) deviceBean.getDps().get("5");
        isPowerOn = (boolean) deviceBean.getDps().get("1");
        isPause = (boolean) deviceBean.getDps().get("13");
        currentTemperature = (int) deviceBean.getDps().get("7");
        String robotModel = (String) deviceBean.getDps().get("103");
        Log.i(TAG, "空气炸锅模型：  " + robotModel);
        isDegree = robotModel.endsWith("C");

        // Point "108" is optional, so it is type-checked instead of cast.
        Object extraction = deviceBean.getDps().get("108");
        if(extraction instanceof Boolean){
            this.isExtraction = (boolean) extraction;
        }
    }

    @Override
    public void dispatchOnDpUpdate(String devId, String data) {
        // Each key is handled on its own, and keys absent from the payload leave their field
        // unchanged. A payload carrying both "1" and "5" posts two events, in the order power,
        // pause, status, temperature, extraction.
        JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject.containsKey("1")) {
            isPowerOn = jsonObject.getBoolean("1");
            LogUtil.logggerD(TAG, "is power on %s", isPowerOn);
            sendDpChangeEvent(new LiveDataMsgEvent("1", devId, mRobotBean.getFunctionMode()));
        }

        if (jsonObject.containsKey("13")) {
            isPause = jsonObject.getBoolean("13");
            LogUtil.logggerD(TAG, " is pause  %s", isPause);
            sendDpChangeEvent(new LiveDataMsgEvent("13", devId, mRobotBean.getFunctionMode()));
        }

        if (jsonObject.containsKey("5")) {
            curWorkStatus = jsonObject.getString("5");
            LogUtil.logggerD(TAG, "curWorkStatus value is %s", curWorkStatus);
            sendDpChangeEvent(new LiveDataMsgEvent("5", devId, mRobotBean.getFunctionMode()));
        }
        if (jsonObject.containsKey("7")) {
            currentTemperature = jsonObject.getInteger("7");
            LogUtil.logggerD(TAG, "currentTemperature value is %s", currentTemperature);
            sendDpChangeEvent(new LiveDataMsgEvent("7", devId, mRobotBean.getFunctionMode()));
        }
        if (jsonObject.containsKey("108")) {
            isExtraction = jsonObject.getBoolean("108");
            LogUtil.logggerD(TAG, "isExtraction value is %s", isExtraction);
            sendDpChangeEvent(new LiveDataMsgEvent("108", devId, mRobotBean.getFunctionMode()));
        }
    }

    /**
     * Unknown statuses keep the device_e20 text. For example, "cooking" with isPause true gives
     * common_has_suspended.
     */
    public int curWorkStatusValue() {
        int resId = R.string.device_e20;
        switch (curWorkStatus) {
            case "standby":
                resId = R.string.device_control_in_standby;
                break;
            case "cooking":
                resId = isPause ? R.string.common_has_suspended : R.string.device_control_in_baking;
                break;
            case "done":
                resId = R.string.device_control_finish_baking;
                break;
            case "appointment":
                resId = R.string.device_control_counting_down;
                break;
        }
        // The power check runs last, so being off overrides whatever the status chose.
        if (!isPowerOn) {
            resId = R.string.common_power_off;
        }
        return resId;
    }

    /**
     * Temperature shows only while powered on and in a status other than "standby" or
     * "appointment", for example "cooking" or "done".
     */
    public boolean isShowTemp() {
        return !(curWorkStatus.equals("standby") ||
                curWorkStatus.equals("appointment")) && isPowerOn;
    }

    public String getCurrentTemperatureWithUnit() {
        return currentTemperature + (isDegree ? "℃" : "℉");
    }

    public void switchPower() {
        sendCmd("1", !this.isPowerOn);
    }

    /**
     * A paused fryer is resumed by clearing point "13". A running cook is paused, so the same
     * button toggles. A pending appointment is started at once through a zero schedule. Any other
     * status starts cooking through point "2".
     */
    public void startWork() {
        if (isPause) {
            sendCmd("13", false);
        } else {
            if (curWorkStatus.equals("cooking")) {
                sendCmd("13", true);
            } else if (curWorkStatus.equals("appointment")) {
                setSchedule(0, true);
            } else {
                sendCmd("2", true);
            }
        }
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    /**
     * "1" as the power data point when on, "0" when off.
     */
    public String getPower() {
        return isPowerOn ? "1" : "0";
    }

    /**
     * The home card's power button: "1" turns the fryer on, anything else off.
     */
    public void setPower(String power) {
        sendCmd("1", "1".equals(power));
    }

    /**
     * getStart and getStop mirror each other. Because isCooking checks only the status, a paused
     * cook still reports start "1" and stop "0".
     */
    public String getStart() {
        return isCooking() ? "1" : "0";
    }

    /**
     * The home card's start button starts (or resumes) the current cooking.
     */
    public void setStart(String start) {
        // The argument is not read; the action depends only on the current state.
        startWork();
    }

    public String getStop() {
        return isCooking() ? "0" : "1";
    }

    /**
     * The home card's stop button ends the cooking.
     */
    public void setStop(String stop) {
        // The argument is not read.
        stopWork();
    }

    public boolean isCooking() {
        return curWorkStatus.equals("cooking");
    }

    public boolean isPause() {
        return isPause;
    }

    public void stopWork() {
        // Point "2" is the same run switch that startWork and setSchedule set to true.
        sendCmd("2", false);
    }

    public boolean isExtraction() {
        return this.isExtraction;
    }

    /**
     * The time goes in point "8" and the run flag in point "2", and both travel in one command
     * map.
     */
    public void setSchedule(int time, boolean opened) {
        HashMap<String, Object> command = new HashMap<>();
        command.put("8", time);
        command.put("2", opened);
        sendCmdMap(command);
    }
}
