/*
 * Callback interface the sweeper implementations call as data points arrive, with one method per
 * kind of change. Levels arrive as numbers and map and path data as parsed objects, while most
 * other values come as text.
 */
package com.smart.common.device;

import com.smart.common.lasermap.LaserSweeperPathBean;
import com.smart.common.lasermap.SweepMap;
import com.tuya.smart.sdk.bean.TimerTask;

/** What a robot vacuum reports to its control screen. */
public interface SweeperListener {

    /** Battery percentage. */
    void onPowerChange(String power);

    void onCleanTimeChange(String time);

    void onWorkStatusChange(String status, String extra);

    void onCleanStatusCHange(boolean isCleaning);

    void onCleanModeChange(String mode);

    /** Suction level 0 to 3. */
    void onSuckModeChange(int level);

    void onCleanAreaChange(String area);

    void onGetTaskTimersResult(boolean isSuccess, TimerTask timerTask, String message, String timerName);

    void onWaterBoxInsert(boolean isInsert);

    /** Water level 0 to 3. */
    void onWaterStatus(int level);

    /**
     * Reachability is reported here, apart from the work status.
     */
    void onDeviceOffline();

    void onDeviceOnline();

    /** A fault message, or "0" when the fault is gone. */
    void onWarming(String info);

    void onPathData(LaserSweeperPathBean pathData);

    void onMapData(SweepMap map);

    void onMapLost();
}
