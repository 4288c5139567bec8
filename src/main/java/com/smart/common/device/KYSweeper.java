/*
 * Thin facade over the current ISweeper: every method except getCleanMode(String) forwards
 * straight to the sweeper passed to init, so screens can call KYSweeper.getInstance() without
 * holding the panel's object. The singleton keeps the last sweeper given to init until another
 * replaces it. init must come before any other call, because every forward dereferences iSweeper.
 * getCleanMode(String) is the only logic here; it folds each model's spot and edge words into one
 * word the screens can compare.
 */
package com.smart.common.device;

import android.widget.TextView;

import com.smart.common.device.listener.AddCloudMapListener;
import com.smart.common.device.listener.MapOperateListener;
import com.tuya.smart.sdk.api.ITuyaDevice;

/**
 * The robot vacuum the control screens are showing: one ISweeper (a GyroSweeper or a
 * LaserSweeper), set with init when the panel opens, that every screen of the panel reaches
 * through getInstance().
 */
public class KYSweeper {
    private static KYSweeper instance;
    private ISweeper iSweeper;
    private ITuyaDevice device;
    private String id;

    public static KYSweeper getInstance() {
        if (instance == null) {
            synchronized (KYSweeper.class) {
                if (instance == null) {
                    instance = new KYSweeper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns this so that calls can chain, for example
     * getInstance().init(sweeper).setModel(model).
     */
    public KYSweeper init(ISweeper sweeper) {
        this.iSweeper = sweeper;
        return this;
    }

    public ISweeper getISweeper() {
        return iSweeper;
    }

    public void setDevice(ITuyaDevice device) {
        this.device = device;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModel(String model) {
        iSweeper.setModel(model);
    }

    public void setWorkStatusListener(SweeperListener listener) {
        iSweeper.setSweeperListener(listener);
    }

    public void setOnMapMapOperateListener(MapOperateListener listener) {
        iSweeper.setMapOperateListener(listener);
    }

    public void setOnAddCloudMapListener(AddCloudMapListener listener) {
        iSweeper.setCloudMapListener(listener);
    }

    public void checkFirmWareVer(String devId) {
        iSweeper.checkFirmWareVer(devId);
    }

    public void startUpgrade() {
        iSweeper.startUpgrade();
    }

    public void startClean() {
        iSweeper.startClean();
    }

    public void stopClean() {
        iSweeper.stopClean();
    }

    public void setCleanMode(String mode) {
        iSweeper.setCleanMode(mode);
    }

    /**
     * The kind of a clean mode word as the models report it: "SPOT" for spot cleaning, "WALL" for
     * edge cleaning; any other mode is returned as it is.
     */
    public String getCleanMode(String mode) {
        // "spiral" and "clean_spot" are the spot words of the gyroscope models, so either one
        // gives "SPOT".
        if ("clean_spot".equals(mode) || "spiral".equals(mode)) {
            return "SPOT";
        }
        if ("clean_wall".equals(mode) || "wall_follow".equals(mode)) {
            return "WALL";
        }
        // null becomes the empty string, so callers can compare the result without a null check;
        // an unlisted word such as "smart" comes back unchanged.
        return mode == null ? "" : mode;
    }

    public void setMoveMode(int index) {
        iSweeper.setMoveMode(index);
    }

    public void setSuctionLevel(int level) {
        iSweeper.setSuctionLevel(level);
    }

    public void setWaterLevel(int level) {
        iSweeper.setWaterLevel(level);
    }

    public void getTaskTimerList() {
        iSweeper.getTaskTimerList();
    }

    public String getWorkStatus(String workStatus) {
        return iSweeper.getWorkStatus(workStatus);
    }

    public String getWorkStatus() {
        return iSweeper.getWorkStatus();
    }

    public String getChargeStatus(String workStatus, TextView wTv) {
        return iSweeper.getChargeStatus(workStatus, wTv);
    }

    public String getCleanStatus() {
        return iSweeper.getCleanStatus();
    }

    public boolean isMapEmpty() {
        return iSweeper.isMapEmpty();
    }

    /**
     * Only the name differs: it reaches ISweeper.sendCmd with the same data point id and value.
     */
    public void sendCommand(String dpId, Object value) {
        iSweeper.sendCmd(dpId, value);
    }

    public void reSet() {
        iSweeper.reSet();
    }

    /**
     * Forwards the teardown; the sweeper stays held afterwards until init replaces it.
     */
    public void OnDestroy() {
        iSweeper.onDestroy();
    }
}
