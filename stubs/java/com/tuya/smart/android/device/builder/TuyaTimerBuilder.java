// Stand-in for the Tuya IoT SDK (not served by any registry): a timer to add or change; actions is {"dps":{...},"time":"HH:mm"}.
package com.tuya.smart.android.device.builder;

import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;

public class TuyaTimerBuilder {
    private final String taskName;
    private final String devId;
    private final TimerDeviceTypeEnum deviceType;
    private final String actions;
    private final String loops;
    private final int status;
    private final boolean appPush;
    private final long timerId;

    private TuyaTimerBuilder(Builder b) {
        taskName = b.taskName;
        devId = b.devId;
        deviceType = b.deviceType;
        actions = b.actions;
        loops = b.loops;
        status = b.status;
        appPush = b.appPush;
        timerId = b.timerId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getDevId() {
        return devId;
    }

    public TimerDeviceTypeEnum getDeviceType() {
        return deviceType;
    }

    public String getActions() {
        return actions;
    }

    public String getLoops() {
        return loops;
    }

    public int getStatus() {
        return status;
    }

    public boolean isAppPush() {
        return appPush;
    }

    public long getTimerId() {
        return timerId;
    }

    public static class Builder {
        private String taskName;
        private String devId;
        private TimerDeviceTypeEnum deviceType = TimerDeviceTypeEnum.DEVICE;
        private String actions;
        private String loops = "0000000";
        private int status = 1;
        private boolean appPush;
        private long timerId;

        public Builder taskName(String taskName) {
            this.taskName = taskName;
            return this;
        }

        public Builder devId(String devId) {
            this.devId = devId;
            return this;
        }

        public Builder deviceType(TimerDeviceTypeEnum deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder actions(String actions) {
            this.actions = actions;
            return this;
        }

        public Builder loops(String loops) {
            this.loops = loops;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder appPush(boolean appPush) {
            this.appPush = appPush;
            return this;
        }

        public Builder timerId(long timerId) {
            this.timerId = timerId;
            return this;
        }

        public TuyaTimerBuilder build() {
            return new TuyaTimerBuilder(this);
        }
    }
}
