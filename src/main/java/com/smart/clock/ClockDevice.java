/*
 * Models a clock device that caches three boolean data points (101, 121, 130) read from the device
 * bean at construction. dispatchOnDpUpdate refreshes each of those keys present in a JSON update
 * and posts one change event per key. Toggle commands send the inverse of the cached value. The
 * cache changes only when the device reports back, never when a command is sent.
 */
package com.smart.clock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.SmartRobot;
import com.smart.common.device.maincontrol.SmartDevice;
import com.smart.common.utils.LogUtil;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * 闹钟设备实体类
 */
public class ClockDevice extends SmartDevice {
    private boolean isLightOn;
    private boolean isSleepOn;
    private boolean isSleepiness;


    public ClockDevice(DeviceBean deviceBean, SmartRobot.RobotBean robotBean) {
        type = TYPE_CLOCK;
        init(deviceBean, robotBean);
        // Each value is cast to Boolean and then unboxed. A missing key gives null, and unboxing
        // it throws NullPointerException; a non-Boolean value throws ClassCastException.
        isLightOn=(Boolean)deviceBean.getDps().get("101");
        isSleepOn=(Boolean)deviceBean.getDps().get("121");
        isSleepiness=(Boolean)deviceBean.getDps().get("130");
    }

    @Override
    public void dispatchOnDpUpdate(String devId, String value) {
        LogUtil.logggerD(TAG, "devid is %s, and dp string is %s", devId, value);
        // Each key is checked on its own, so an update such as {"101":true,"130":false} updates
        // two fields and posts two events, in the order 101 then 130. Keys other than these three
        // are ignored.
        JSONObject dp = JSON.parseObject(value);
        if(dp.containsKey("101")){
            isLightOn=dp.getBoolean("101");
            LogUtil.logggerD(TAG, "is light on %s", isLightOn);
            // The event carries the data-point id, the device id and the robot bean's function
            // mode, not the new value.
            sendDpChangeEvent(new LiveDataMsgEvent("101", devId, mRobotBean.getFunctionMode()));
        }
        if(dp.containsKey("121")){
            isSleepOn=dp.getBoolean("121");
            LogUtil.logggerD(TAG, "is sleep on %s", isSleepOn);
            sendDpChangeEvent(new LiveDataMsgEvent("121", devId, mRobotBean.getFunctionMode()));
        }
        if(dp.containsKey("130")){
            isSleepiness=dp.getBoolean("130");
            LogUtil.logggerD(TAG, "is isSleepiness on %s", isSleepiness);
            sendDpChangeEvent(new LiveDataMsgEvent("130", devId, mRobotBean.getFunctionMode()));
        }
    }

    public void switchLight() {

       // This sends !isLightOn from the cache. If it is called twice before the device reports
       // back, the same value is sent both times.
       sendCmd("101",!isLightOn);

    }
    public void switchSleep() {

        sendCmd("121",!isSleepOn);

    }

    /**
     * Turns sleep on or off; the second argument (the home card passes 6) is not sent.
     */
    public void setSleepSwitch(boolean on, int value) {
        sendCmd("121", on);
    }

    public void setLightSwitch(boolean on) {
        sendCmd("101", on);
    }

    /**
     * Sets the clock's time, "HH:mm".
     */
    public void setTime(String time) {
        sendCmd("103", time);
    }

    /**
     * 判断 灯 是否是开启状态
     * @return
     */
    public boolean isLightOn() {
        return isLightOn;
    }

    /**
     * 判断 sleep 是否是开启状态
     * @return
     */
    public boolean isSleepOn() {
        return isSleepOn;
    }
    public boolean isSleepAndSleepinessOn(){
        // This returns true only when both cached flags are on.
        if(isSleepOn && isSleepiness){
            return true;
        }
        return false;
    }

    /**
     * 判断 sleepinesss 是否是开启状态
     * @return
     */
    public boolean isSleepiness() {
        return isSleepiness;
    }
}
