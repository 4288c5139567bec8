// Stand-in for the Tuya IoT SDK (not served by any registry): a named group of timers of one device.
package com.tuya.smart.sdk.bean;

import java.util.ArrayList;

public class TimerTask {
    private final ArrayList<Timer> timerList;
    private final TimerTaskStatus timerTaskStatus;

    public TimerTask(ArrayList<Timer> timerList, TimerTaskStatus timerTaskStatus) {
        this.timerList = timerList;
        this.timerTaskStatus = timerTaskStatus;
    }

    public ArrayList<Timer> getTimerList() {
        return timerList;
    }

    public TimerTaskStatus getTimerTaskStatus() {
        return timerTaskStatus;
    }
}
