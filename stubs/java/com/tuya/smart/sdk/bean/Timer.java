// Stand-in for the Tuya IoT SDK (not served by any registry): one timer of a device: when (time, loops of 7 day flags from Sunday) and the data points it sets.
package com.tuya.smart.sdk.bean;

public class Timer {
    private final String timerId;
    private String loops;
    private String time;
    private int status;
    private String value;

    public Timer(String timerId, String loops, String time, int status, String value) {
        this.timerId = timerId;
        this.loops = loops;
        this.time = time;
        this.status = status;
        this.value = value;
    }

    public String getTimerId() {
        return timerId;
    }

    public String getLoops() {
        return loops;
    }

    public String getTime() {
        return time;
    }

    /** 1 on, 0 off. */
    public int getStatus() {
        return status;
    }

    /** The data points the timer sets, as JSON. */
    public String getValue() {
        return value;
    }

    public void update(String loops, String time, int status, String value) {
        this.loops = loops;
        this.time = time;
        this.status = status;
        this.value = value;
    }
}
