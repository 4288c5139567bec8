/*
 * Defines what a sweeper's home card needs from a device: subclasses report working, paused,
 * docking, charging, suction and fault state and send the basic commands. The concrete methods
 * here combine those abstract calls, so the card can use single toggles and a fault check without
 * knowing the model.
 */
package com.smart.common.device.maincontrol;

/**
 * 首页扫地机卡片控制基类
 * <p>
 * The state and commands that a sweeper's home card reads and sends; each model family fills them
 * from its own data points.
 */
public abstract class HomeSweeperDevice extends SmartDevice {

    public abstract boolean isWorking();

    public abstract void stopWork();

    public abstract void pauseWork();

    public abstract void recharge();

    public abstract void startWork();

    /**
     * Moves the suction to the next level.
     */
    public abstract void setSuctionLevel();

    public abstract boolean isPause();

    public abstract boolean isRecharging();

    public abstract boolean isCharging();

    public abstract int curSuctionLevel();

    public abstract String curWorkStatus();

    /**
     * @return the string resource of the current work status
     */
    public abstract int getWorkStatusValue();

    public abstract boolean haveFault();

    /**
     * @return the string resource of the current fault, 0 when it has no text
     */
    public abstract int faultValue();

    /**
     * A fault is shown when the device reports one that has a text.
     */
    public boolean isShowFault() {
        // Both conditions must hold, so a reported fault whose text resource is 0 stays hidden; a
        // subclass can suppress a fault it has no string for by returning 0.
        return haveFault() && faultValue() != 0;
    }

    public void setRecharge() {
        recharge();
    }

    public void stopRecharge() {
        // Cancelling a return to the dock goes through stopWork, so each subclass's stopWork must
        // also end a recharge in progress.
        stopWork();
    }

    /**
     * Pauses a working sweeper and resumes a paused one.
     */
    public void setPause() {
        // isPause is read at call time, so the toggle is only right when the subclass reports the
        // current pause state: a paused sweeper gets startWork, and any other state gets
        // pauseWork.
        if (isPause()) {
            startWork();
        } else {
            pauseWork();
        }
    }
}
