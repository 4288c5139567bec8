/*
 * Home card controller for the gyroscope robot vacuums. The constructor picks the data point ids
 * and command words from the function mode, then loads the device's current values.
 * dispatchOnDpUpdate feeds later reports through the same update and posts one event for each
 * shown value that changed. update stores the raw status and mode words and turns the suction,
 * water and fault values into numbers, and the getters answer from those fields. Commands go out
 * through sendCmd in the words of the model in use.
 */
package com.smart.common.device.maincontrol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.smart.common.R;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.SmartRobot;
import com.smart.common.utils.LogUtil;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Arrays;
import java.util.List;
import java.util.ArrayList;

/**
 * 陀螺仪扫地机 (E20, D3, E30, E25S) 首页卡片控制
 * <p>
 * The four function modes keep the same states under different data point ids and words; the ids
 * are picked from the function mode in the constructor.
 */
public class GyroscopeSweeperDevice extends HomeSweeperDevice {

    /**
     * These lists hold the status words of all four models for each state; the checks below only
     * test membership, so a word from any model counts.
     */
    private static final List<String> CLEANING = Arrays.asList("CLEANING", "random_clean", "smart_clean",
            "spot_clean", "wall_clean", "Cleaning", "Cleaning_Auto", "Cleaning_Edge", "Cleaning_Spot");
    private static final List<String> TO_BASE = Arrays.asList("FIND_STA", "goto_charge", "Docking");
    private static final List<String> CHARGING = Arrays.asList("CHARGING_STA", "CHARGING_DC", "charging",
            "Charging_DC", "Charging_Base");
    private static final List<String> CHARGED = Arrays.asList("CHARG_COMP", "charge_done", "Charge_Comp");

    /**
     * The defaults are the ids of D3, E30 and E25S. Only E20 replaces them all; D3 changes just
     * its start word, and E30 and E25S add water.
     */
    private String workStatusDp = "5";
    private String workModeDp = "3";
    private String suctionDp = "14";
    private String cleanSwitchDp = "2";
    private String faultDp = "18";
    /**
     * Null unless the model has a water tank, which turns off the water parsing and setWaterLevel.
     */
    private String waterDp;
    private String waterBoxDp;
    private String spotMode = "spiral";
    private String chargeMode = "chargego";
    private String defaultMode = "smart";

    /**
     * Starts empty, so before any report the card shows standby and no mode matches.
     */
    private String curWorkStatus = "";
    private String curWorkMode = "";
    private int suctionLevel;
    private int waterLevel;
    private boolean isWaterBoxInsert;
    private int curFaultValue;

    public GyroscopeSweeperDevice(DeviceBean deviceBean, SmartRobot.RobotBean robotBean) {
        this.type = SmartDevice.TYPE_SWEEPER;
        this.series = SmartDevice.SERIES_ED;
        String mode = robotBean.getFunctionMode();
        // functionMode must not be null, because equals is called on it; a mode other than the
        // four keeps the defaults.
        if (mode.equals("E20")) {
            workStatusDp = "101";
            workModeDp = "102";
            suctionDp = "104";
            cleanSwitchDp = "112";
            faultDp = "17";
            spotMode = "clean_spot";
            chargeMode = "find_sta";
            defaultMode = "clean_auto";
        } else if (mode.equals("D3")) {
            defaultMode = "random";
        } else if (mode.equals("E30")) {
            waterDp = "101";
            waterBoxDp = "107";
        } else if (mode.equals("E25S")) {
            waterDp = "20";
            waterBoxDp = "121";
        }
        // The ids are chosen above before update reads them, and this first update takes the
        // values the device bean already holds, so the card is filled before any report arrives.
        init(deviceBean, robotBean);
        update(new JSONObject(deviceBean.getDps()));
    }

    @Override
    public void dispatchOnDpUpdate(String devId, String dps) {
        // The work mode is stored but never listed, so a mode change on its own posts no event.
        for (String dp : update(JSON.parseObject(dps))) {
            sendDpChangeEvent(new LiveDataMsgEvent(dp, devId, mRobotBean.getFunctionMode()));
        }
    }

    /**
     * Takes the reported values in; returns the ids of those the home card shows.
     */
    private List<String> update(JSONObject dps) {
        // Example with the default ids and suction type 0: {"5": "smart_clean", "14": "2"} sets
        // curWorkStatus to smart_clean and suctionLevel to 2, and returns [5, 14].
        List<String> changed = new ArrayList<>();
        if (dps.containsKey(workStatusDp)) {
            curWorkStatus = dps.getString(workStatusDp);
            changed.add(workStatusDp);
        }
        if (dps.containsKey(workModeDp)) {
            curWorkMode = dps.getString(workModeDp);
        }
        if (dps.containsKey(suctionDp)) {
            suctionLevel = mapSuctionLevel(dps.getString(suctionDp));
            changed.add(suctionDp);
        }
        if (waterDp != null && dps.containsKey(waterDp)) {
            waterLevel = mapWaterLevel(dps.getString(waterDp));
            changed.add(waterDp);
        }
        if (waterBoxDp != null && dps.containsKey(waterBoxDp)) {
            // E30 reports 1 (removed) or 3 (installed), E25S a boolean
            String insert = dps.getString(waterBoxDp);
            // Any other value, such as E30's 1, counts as removed.
            isWaterBoxInsert = insert.equals("3") || insert.equals("true");
            changed.add(waterBoxDp);
        }
        if (dps.containsKey(faultDp)) {
            // A fault value that is not an integer is taken as 0, no fault, and the update goes
            // on.
            try {
                curFaultValue = Integer.parseInt(dps.getString(faultDp));
            } catch (NumberFormatException e) {
                curFaultValue = 0;
            }
            changed.add(faultDp);
        }
        LogUtil.logggerD(TAG, "status %s, mode %s, suction %s, water %s, fault %s", curWorkStatus, curWorkMode,
                suctionLevel, waterLevel, curFaultValue);
        return changed;
    }

    /**
     * Suction words by the robot's suction type, levels 1 to 3.
     */
    private String[] suctionWords() {
        // Word i stands for level i + 1; type 4 and any unlisted type fall to the plain digits.
        switch (mRobotBean.getSuctionType()) {
            case 1:
                return new String[]{"FANHALTING", "FANNORAM", "FANMAX"};
            case 2:
            case 6:
                return new String[]{"small", "normal", "strong"};
            case 3:
                return new String[]{"2", "3", "4"};
            default:
                return new String[]{"1", "2", "3"};
        }
    }

    private int mapSuctionLevel(String value) {
        // A word not in the list gives indexOf -1, so level 0. For type 3, "4" gives 3 and "2"
        // gives 1.
        int level = Arrays.asList(suctionWords()).indexOf(value) + 1;
        // types 3 and 4 report "0" for the strongest level
        if (level == 0 && value.equals("0") && (mRobotBean.getSuctionType() == 3 || mRobotBean.getSuctionType() == 4)) {
            level = 3;
        }
        return level;
    }

    private String[] waterWords() {
        return mRobotBean.getFunctionMode().equals("E25S") ? new String[]{"low", "middle", "high"}
                : new String[]{"2", "3", "4"};
    }

    private int mapWaterLevel(String value) {
        // Same scheme as suction: on E30, "3" gives 2, and an unknown word gives 0.
        return Arrays.asList(waterWords()).indexOf(value) + 1;
    }

    @Override
    public boolean isWorking() {
        return CLEANING.contains(curWorkStatus);
    }

    /**
     * The clean switch stops the robot where it is; E20 takes it as "0".
     */
    @Override
    public void stopWork() {
        sendCmd(cleanSwitchDp, mRobotBean.getFunctionMode().equals("E20") ? "0" : false);
    }

    @Override
    public void pauseWork() {
        // There is no pause on these models, so pausing sends the same stop command.
        stopWork();
    }

    @Override
    public void recharge() {
        // The return word goes on the work mode point: find_sta on E20, chargego on the others.
        sendCmd(workModeDp, chargeMode);
    }

    @Override
    public void startWork() {
        // Starts the model's default mode: clean_auto on E20, random on D3, smart on E30 and E25S.
        sendCmd(workModeDp, defaultMode);
    }

    @Override
    public void setSuctionLevel() {
        // Cycles 1, 2, 3, 1: from 3 it sends the level 1 word, and from an unknown level 0 it also
        // sends level 1. So types 3 and 4 never send "0" from here.
        int level = suctionLevel + 1;
        if (level > 3) {
            level = 1;
        }
        sendCmd(suctionDp, suctionWords()[level - 1]);
    }

    /**
     * These models have no paused state: a stopped robot stands by.
     */
    @Override
    public boolean isPause() {
        return false;
    }

    @Override
    public boolean isRecharging() {
        return TO_BASE.contains(curWorkStatus);
    }

    @Override
    public boolean isCharging() {
        // A finished charge counts too: CHARG_COMP returns true.
        return CHARGING.contains(curWorkStatus) || CHARGED.contains(curWorkStatus);
    }

    @Override
    public int curSuctionLevel() {
        return suctionLevel;
    }

    @Override
    public String curWorkStatus() {
        return curWorkStatus;
    }

    @Override
    public int getWorkStatusValue() {
        // Checked in this order and the first match wins. CLEAN_COMP and Clean_Comp are in none of
        // the sets and get their own text; any unknown word, or none yet, shows standby.
        if (CLEANING.contains(curWorkStatus)) {
            return R.string.device_cleaning;
        }
        if (TO_BASE.contains(curWorkStatus)) {
            return R.string.device_status_charging_to_base_now;
        }
        if (CHARGING.contains(curWorkStatus)) {
            return R.string.device_status_charging;
        }
        if (CHARGED.contains(curWorkStatus)) {
            return R.string.device_status_ready_clean;
        }
        if (curWorkStatus.equals("CLEAN_COMP") || curWorkStatus.equals("Clean_Comp")) {
            return R.string.device_clean_complete_charging;
        }
        // Matched without case, so SLEEP and sleep both show sleeping.
        if (curWorkStatus.equalsIgnoreCase("sleep")) {
            return R.string.device_status_sleeping;
        }
        return R.string.device_standby;
    }

    @Override
    public boolean haveFault() {
        // Any non-zero value counts as a fault, even one that faultValue has no text for.
        return curFaultValue != 0;
    }

    /**
     * One fault bit each; several at once have no single text.
     */
    @Override
    public int faultValue() {
        // Only a single set bit has a text: 64 gives low battery, while 3 (anti-drop and bumper
        // together) gives 0 even though haveFault is true. Bits above 512 also give 0.
        switch (curFaultValue) {
            case 1:
                return R.string.alert_fault_anti_drop;
            case 2:
                return R.string.alert_fault_bumper_issue;
            case 4:
                return R.string.alert_fault_side_wheel;
            case 8:
                return R.string.alert_fault_side_brush;
            case 16:
                return R.string.alert_fault_fan_abnormal;
            case 32:
                return R.string.alert_fault_main_brush;
            case 64:
                return R.string.alert_fault_low_battery;
            case 128:
                return R.string.alert_fault_charge_base;
            case 256:
                return R.string.alert_fault_gyro;
            case 512:
                return R.string.device_geomagnetic_abnormal;
            default:
                return 0;
        }
    }

    public boolean isInSpotMode() {
        // Compares the last reported mode with the spot word: clean_spot on E20, spiral on the
        // others.
        return spotMode.equals(curWorkMode);
    }

    public boolean isWaterBoxInsert() {
        return isWaterBoxInsert;
    }

    public int getWaterLevel() {
        return waterLevel;
    }

    /**
     * Moves the water flow to the next level; only E30 and E25S have one.
     */
    public void setWaterLevel() {
        // Models without a water point (E20 and D3) ignore the call.
        if (waterDp == null) {
            return;
        }
        // Same cycle as suction: from 0 or from 3 it sends level 1, which is low on E25S and "2"
        // on E30.
        int level = waterLevel + 1;
        if (level > 3) {
            level = 1;
        }
        sendCmd(waterDp, waterWords()[level - 1]);
    }
}
