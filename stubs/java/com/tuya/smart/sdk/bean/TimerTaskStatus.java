// Stand-in for the Tuya IoT SDK (not served by any registry): name and switch of a group of timers.
package com.tuya.smart.sdk.bean;

public class TimerTaskStatus {
    private final String timerName;
    private final int status;

    public TimerTaskStatus(String timerName, int status) {
        this.timerName = timerName;
        this.status = status;
    }

    public String getTimerName() {
        return timerName;
    }

    public int getStatus() {
        return status;
    }
}
