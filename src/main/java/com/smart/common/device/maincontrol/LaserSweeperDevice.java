/*
 * Models a laser sweeper robot on top of HomeSweeperDevice by mirroring numbered data points (dps)
 * into fields and turning user actions into dp commands. init reads the starting values from the
 * DeviceBean after the base class has registered the device listener. After that, each pushed
 * update arrives in dispatchOnDpUpdate, which overwrites only the fields whose keys are present
 * and posts change events for status, suction and water. The query methods, above all
 * getWorkStatusValue, derive display values from these shared fields. setSuctionLevel only sends a
 * dp and leaves the field to be updated by the device's echo, while setWaterLevel also stores its
 * new level at once.
 */
package com.smart.common.device.maincontrol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.smart.common.R;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.SmartRobot;
import com.smart.common.device.DPID;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.Utils;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * 激光清扫器
 */

public class LaserSweeperDevice extends HomeSweeperDevice {

    /**
     * Raw status string from dp 105, such as "pause", "tocharge" or "totaling". The status queries
     * below compare against it directly, so init has to set it before any of them run.
     */
    private String curWorkStatus;
    private boolean isDepthClean;
    private boolean isMopInstalled;
    /**
     * Set to true only by a dp 109 value of "mop" and cleared by "auto". Any other suction value
     * leaves it as it was, so a switch from "mop" to "max" keeps it true.
     */
    private boolean isOnlyMopOn;
    private String curWorkMode;
    /**
     * 1 to 4 for silence, quiet, auto and max; 0 when the last mapped dp 109 value was "mop" or
     * unknown.
     */
    private int suctionLevel;
    /**
     * 1 to 3 for low, mid and high, updated only when the robot bean reports a water box.
     */
    private int waterLevel;
    /**
     * Raw integer from dp 122; any non-zero value counts as a fault.
     */
    private int curFaultValue = 0;


    public LaserSweeperDevice(DeviceBean deviceBean, SmartRobot.RobotBean robotBean) {
        this.type = SmartDevice.TYPE_SWEEPER;
        this.series = SmartDevice.SERIES_S;
        init(deviceBean, robotBean);
    }

    @Override
    public void init(DeviceBean deviceBean, SmartRobot.RobotBean robotBean) {
        // The base call stores the robot bean and registers the listener that later drives
        // dispatchOnDpUpdate. It returns early when a device handle already exists, but the dps
        // below are still re-read.
        super.init(deviceBean, robotBean);
        // Dp 109 carries the suction mode; "mop" or an unknown string maps to 0 here and still
        // overwrites the field.
        String curSuctionLevel = (String) deviceBean.getDps().get("109");
        if (curSuctionLevel != null) {
            suctionLevel = mapSuctionLevel(curSuctionLevel);
        }
        curWorkStatus = (String) deviceBean.getDps().get("105");
        curWorkMode = (String) deviceBean.getDps().get("104");

        isMopInstalled = (boolean) deviceBean.getDps().get("138");
        isDepthClean = (boolean) deviceBean.getDps().get("142");
        String curSuctionMode = (String) deviceBean.getDps().get("109");
        if ("mop".equals(curSuctionMode)) {
            isOnlyMopOn = true;
        }
        if ("auto".equals(curSuctionMode)) {
            isOnlyMopOn = false;
        }
        String curWaterLevel = (String) deviceBean.getDps().get("110");
        // The water level is read only for models with a water box, and an empty value leaves it
        // at 0.
        if (robotBean.isHaveWaterBox() && curWaterLevel != null && !TextUtils.isEmpty(curWaterLevel)) {
            waterLevel = parseWaterLevel(curWaterLevel);
        }
        curFaultValue = (int) deviceBean.getDps().get("122");
    }


    @Override
    public void dispatchOnDpUpdate(String devId, String dps) {
        // A payload may hold any subset of dps, so each key is checked on its own and absent keys
        // leave their field unchanged.
        JSONObject jsonObject = JSON.parseObject(dps);
        if (jsonObject.containsKey("142")) {
            this.isDepthClean = jsonObject.getBoolean("142");
            LogUtil.logggerD(TAG, "isDepthClean value is %s", isDepthClean);
        }
        if (jsonObject.containsKey("109")) {
            String curSuctionMode = jsonObject.getString("109");
            if (curSuctionMode.equals("mop")) {
                isOnlyMopOn = true;
            }
            if (curSuctionMode.equals("auto")) {
                isOnlyMopOn = false;
            }
            LogUtil.logggerD(TAG, "isOnlyMopOn value is %s", isOnlyMopOn);

        }
        if (jsonObject.containsKey("138")) {
            isMopInstalled = jsonObject.getBoolean("138");
            LogUtil.logggerD(TAG, "isMopInstalled value is %s", isMopInstalled);
        }
        if (jsonObject.containsKey("104")) {
            curWorkMode = jsonObject.getString("104");
            LogUtil.logggerD(TAG, "%s current work mode is %s", mRobotBean.getMode(), curWorkMode);

        }
        // Only status, suction and water changes are broadcast; depth clean, mop, work mode and
        // fault updates are stored silently and seen on the next query.
        if (jsonObject.containsKey("105")) {
            curWorkStatus = jsonObject.getString("105");
            LogUtil.logggerD(TAG, "%s current work status is %s", mRobotBean.getMode(), curWorkStatus);
            LiveDataMsgEvent liveDataMsgEvent = new LiveDataMsgEvent("105", devId, mRobotBean.getFunctionMode());
            sendDpChangeEvent(liveDataMsgEvent);
        }
        if (jsonObject.containsKey("109")) {
            int curSuctionLevel = mapSuctionLevel(jsonObject.getString("109"));
            // A mode that maps to 0 (for example "mop") keeps the suction level; a "110" or "122"
            // value in the same payload is still applied below.
            if (curSuctionLevel != 0) {
                suctionLevel = curSuctionLevel;
                LogUtil.logggerD(TAG, "%s suction level is %s", mRobotBean.getMode(), suctionLevel);
                LiveDataMsgEvent liveDataMsgEvent = new LiveDataMsgEvent("109", devId, mRobotBean.getFunctionMode());
                sendDpChangeEvent(liveDataMsgEvent);
            }

        }
        // Without a water box a dp 110 value is ignored entirely.
        if (mRobotBean.isHaveWaterBox()) {
            if (jsonObject.containsKey("110")) {
                waterLevel = parseWaterLevel(jsonObject.getString("110"));
                LogUtil.logggerD(TAG, "%s water level is %s", mRobotBean.getMode(), waterLevel);
                LiveDataMsgEvent liveDataMsgEvent = new LiveDataMsgEvent("110", devId, mRobotBean.getFunctionMode());
                sendDpChangeEvent(liveDataMsgEvent);

            }
        }
        if (jsonObject.containsKey("122")) {
            curFaultValue = jsonObject.getIntValue("122");
            LogUtil.logggerD(TAG, "%s fault value  is %s", mRobotBean.getMode(), curFaultValue);
        }
    }


    @Override
    public boolean isWorking() {
        // Any status outside these six idle or charging values counts as working, so cleaning
        // states like "totaling" and any unrecognised string return true.
        return !curWorkStatus.equals("pause") && !curWorkStatus.equals("idle") && !curWorkStatus.equals("chargring") && !curWorkStatus.equals("fullcharge") &&
            !curWorkStatus.equals("dormant") && !curWorkStatus.equals("tocharge");
    }

    /**
     * 停止工作
     */
    @Override
    public void stopWork() {
        sendCmd("101", false);
    }

    /**
     * 暂停当前命令
     */
    @Override
    public void pauseWork() {
        sendCmd("102", true);
    }


    /**
     * 回到充电状态
     */
    @Override
    public void recharge() {
        // Acts as a toggle: while the robot is already heading to the charger ("tocharge"), the
        // call stops work instead of sending dp 103 again.
        if (isRecharging()) {
            stopWork();
        } else {
            sendCmd("103", true);
        }
    }


    @Override
    public void startWork() {
        // A paused robot is resumed through dp 102 rather than restarted with dp 101.
        if (curWorkStatus.equals("pause")) {
            continueWork();
        } else {
            sendCmd("101", true);
        }
    }


    public void continueWork() {
        // Clears the dp 102 flag that pauseWork sets to true.
        sendCmd("102", false);
    }

    /**
     * 设置吸力等级
     */
    @Override
    public void setSuctionLevel() {
        // Steps to the next level and wraps, e.g. 4 becomes 5, then 1, sending "silence"; a
        // current level of 0 also sends "silence". The field itself is not changed here and is
        // updated when the device echoes dp 109.
        int suctionLevel = this.suctionLevel + 1;
        if (suctionLevel > 4) {
            suctionLevel = 1;
        }
        String s = suctionLevel == 1 ? "silence" : suctionLevel == 2 ? "quiet" :
            suctionLevel == 3 ? "auto" : suctionLevel == 4 ? "max" : suctionLevel == 5 ? "mop" : "";
        sendCmd("109", s);
    }


    @Override
    public boolean isPause() {
        return curWorkStatus.equals("pause");
    }

    @Override
    public boolean isRecharging() {
        return curWorkStatus.equals("tocharge");
    }

    @Override
    public boolean isCharging() {
        return curWorkStatus.equals("chargring") || (curWorkStatus.equals("fullcharge"));    // 有些清扫器有充电满的状态标志
    }

    @Override
    public int curSuctionLevel() {
        return suctionLevel;
    }

    @Override
    public String curWorkStatus() {
        return curWorkStatus;
    }

    public int mapSuctionLevel(String suctionLevel) {
        // Unrecognised modes, including "mop", yield 0, which dispatchOnDpUpdate treats as no
        // level change.
        return suctionLevel.equals("silence") ? 1 : suctionLevel.equals("quiet") ? 2 :
            suctionLevel.equals("auto") ? 3 : suctionLevel.equals("max") ? 4 : 0;
    }

    public boolean isOnlyMopOn() {
        return isOnlyMopOn;
    }

    public boolean isMopInstalled() {
        return isMopInstalled;
    }


    @Override
    public int getWorkStatusValue() {
        int curStatus = R.string.device_e20;
        LogUtil.logggerD(TAG, "curWorkStatus value is %s", curWorkStatus);
        // The base text comes from the DevState constant whose name equals the raw status; the
        // blocks below only refine it for the cleaning statuses.
        curStatus = DPID.DevState.valueOf(curWorkStatus).valueId;
        //清扫模式
        if (curWorkStatus.equals("totaling")) {
            // For whole-house cleaning the mop check runs first and the work-mode checks then
            // overwrite it. With a mop fitted, only-mop supported, isOnlyMopOn false and mode
            // "depthtotal", the result is deep vacuuming and mopping. On a model without only-mop
            // support, a fitted mop always reads as mopping alone.
            if (isMopInstalled) {
                if (isOnlyMopOn || !mRobotBean.isSupportOnlyMop()) {
                    curStatus = R.string.device_status_mopping;
                } else {
                    curStatus = R.string.device_status_vacuuming_mopping;
                }
            }
            if (curWorkMode.equals("onlyalongwall")) {
                if (isMopInstalled) {
                    if (isOnlyMopOn || !mRobotBean.isSupportOnlyMop()) {
                        curStatus = R.string.device_status_edge_mopping;
                    } else {
                        curStatus = R.string.device_status_edge_vacuuming_mopping;
                    }
                } else {
                    curStatus = R.string.device_status_edge_clean;
                }
            }
            if (curWorkMode.equals("depthtotal")) {
                if (isMopInstalled) {
                    if (isOnlyMopOn || !mRobotBean.isSupportOnlyMop()) {
                        curStatus = R.string.device_status_deep_mopping;
                    } else {
                        curStatus = R.string.device_status_deep_vacuuming_mopping;
                    }
                } else {
                    curStatus = R.string.device_status_deep_clean;
                }
            }
        }
        //分区清扫模式
        if (curWorkStatus.equals("areaing")) {
            // Depth clean takes precedence here. Its mop text appears only when a mop is fitted on
            // a model without only-mop support, and isOnlyMopOn is not consulted.
            if (isDepthClean) {
                if (isMopInstalled && !mRobotBean.isSupportOnlyMop()) {
                    curStatus = R.string.device_status_deep_mopping;
                } else {
                    curStatus = R.string.device_status_deep_clean;
                }
            } else {
                if (isMopInstalled) {
                    if (isOnlyMopOn || !mRobotBean.isSupportOnlyMop()) {
                        curStatus = R.string.device_zone_mopping;
                    } else {
                        curStatus = R.string.device_zone_vacuuming_mopping;
                    }
                } else {
                    curStatus = R.string.device_zone_vacuuming;
                }
            }
        }
        //定点清扫模式
        if (curWorkStatus.equals("pointing")) {
            if (isDepthClean) {
                if (isMopInstalled && !mRobotBean.isSupportOnlyMop()) {
                    curStatus = R.string.device_status_deep_mopping;
                } else {
                    curStatus = R.string.device_status_deep_clean;
                }
            } else {
                if (isMopInstalled) {
                    if (isOnlyMopOn || !mRobotBean.isSupportOnlyMop()) {
                        curStatus = R.string.device_status_spot_mopping;
                    } else {
                        curStatus = R.string.device_status_spot_vacuuming_mopping;
                    }
                } else {
                    curStatus = R.string.device_status_spot_vacuuming;
                }
            }
        }
        //区域清扫模式

        if (curWorkStatus.equals("selectroom")) {
            // Without a mop fitted and outside depth clean, room and selected-spot cleaning keep
            // the DevState text.
            if (isDepthClean) {
                if (isMopInstalled && !mRobotBean.isSupportOnlyMop()) {
                    curStatus = R.string.device_status_deep_mopping;
                } else {
                    curStatus = R.string.device_status_deep_clean;
                }
            } else {
                if (isMopInstalled) {
                    if (isOnlyMopOn || !mRobotBean.isSupportOnlyMop()) {
                        curStatus = R.string.device_area_mopping;
                    } else {
                        curStatus = R.string.device_area_vacuuming_mopping;
                    }
                }
            }
        }
        //指定区域清扫模式
        if (curWorkStatus.equals("curpointing")) {
            if (isDepthClean) {
                if (isMopInstalled && !mRobotBean.isSupportOnlyMop()) {
                    curStatus = R.string.device_status_deep_mopping;
                } else {
                    curStatus = R.string.device_status_deep_clean;
                }
            } else {
                if (isMopInstalled) {
                    if (isOnlyMopOn || !mRobotBean.isSupportOnlyMop()) {
                        curStatus = R.string.device_select_spot_mopping;
                    } else {
                        curStatus = R.string.device_select_spot_vacuuming_mopping;
                    }
                }
            }
        }
        return curStatus;
    }

    /**
     * 获取当前的 出水量等级
     */
    public int getWaterLevel() {
        return waterLevel;
    }

    public int parseWaterLevel(String waterLevel) {
        // Unknown strings fall back to 1, the lowest level, so a parsed value is never 0.
        return waterLevel.equals("low") ? 1 : waterLevel.equals("mid") ? 2 :
            waterLevel.equals("high") ? 3 : 1;
    }

    /**
     * 设置当前 出水量等级
     */
    public void setWaterLevel() {
        // Cycles 1, 2, 3 and wraps, e.g. 3 becomes 4 and then 1, sending "low". Unlike suction,
        // the new level is stored at once, before the device confirms it.
        int waterLevel = this.waterLevel + 1;
        if (waterLevel > 3) {
            waterLevel = 1;
        }
        this.waterLevel = waterLevel;
        String w = waterLevel == 1 ? "low" : "";
        w = waterLevel == 2 ? "mid" : w;
        w = waterLevel == 3 ? "high" : w;
        if (!w.isEmpty()) {
            sendCmd("110", w);
        }
    }

    @Override
    public boolean haveFault() {
        // Checks the raw value, while faultValue maps it first.
        return curFaultValue != 0;
    }

    @Override
    public int faultValue() {
        // Utils.getFaultCode turns the raw dp value into a code. 0 means no fault; otherwise the
        // code names a FaultCode constant, e.g. 3 looks up "fault3".
        int faultCode = Utils.getFaultCode(curFaultValue);
        if (faultCode == 0) {
            return 0;
        }
        return DPID.FaultCode.valueOf("fault" + faultCode).valueId;
    }
}
