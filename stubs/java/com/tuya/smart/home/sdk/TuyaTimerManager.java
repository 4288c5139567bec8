// Stand-in for the Tuya IoT SDK (not served by any registry): the timers of the devices, kept in the cloud.
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;
import com.tuya.smart.sdk.bean.TimerTaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A timer's actions are {"dps":{...},"time":"HH:mm"}: the time is kept apart, the data points as its value. */
public class TuyaTimerManager {
    private final TuyaStandIn cloud = TuyaStandIn.cloud();

    /** The timers of the task (an empty list when the task has none yet). */
    public void getTimerList(String taskName, String devId, TimerDeviceTypeEnum type, ITuyaDataCallback<TimerTask> callback) {
        TimerTask copy;
        synchronized (cloud) {
            if (!cloud.devices.containsKey(devId)) {
                cloud.post(() -> callback.onError("TIMER_QUERY_FAILED", "The device does not exist"));
                return;
            }
            TimerTask task = cloud.timers.getOrDefault(devId, new HashMap<>()).get(taskName);
            // The task status comes back as 1 every time, whatever has been set for the task,
            // while the real cloud returns the task's stored status.
            copy = new TimerTask(task == null ? new ArrayList<>() : new ArrayList<>(task.getTimerList()),
                    new TimerTaskStatus(taskName, 1));
        }
        cloud.post(() -> callback.onSuccess(copy));
    }

    public void addTimer(TuyaTimerBuilder builder, IResultCallback callback) {
        synchronized (cloud) {
            JSONObject actions = actions(builder);
            if (!cloud.devices.containsKey(builder.getDevId()) || actions == null) {
                cloud.post(() -> callback.onError("TIMER_ADD_FAILED", actions == null ? "The timer has no time" : "The device does not exist"));
                return;
            }
            Map<String, TimerTask> tasks = cloud.timers.computeIfAbsent(builder.getDevId(), id -> new HashMap<>());
            TimerTask task = tasks.computeIfAbsent(builder.getTaskName(),
                    name -> new TimerTask(new ArrayList<>(), new TimerTaskStatus(name, 1)));
            task.getTimerList().add(new Timer(String.valueOf(cloud.newId()), builder.getLoops(), actions.getString("time"),
                    builder.getStatus(), JSON.toJSONString(actions.get("dps"))));
        }
        cloud.post(callback::onSuccess);
    }

    /** Changes the timer with the builder's timerId, in whichever task of the device holds it. */
    public void updateTimer(TuyaTimerBuilder builder, IResultCallback callback) {
        synchronized (cloud) {
            JSONObject actions = actions(builder);
            Timer timer = null;
            for (TimerTask task : cloud.timers.getOrDefault(builder.getDevId(), new HashMap<>()).values()) {
                for (Timer t : task.getTimerList()) {
                    if (t.getTimerId().equals(String.valueOf(builder.getTimerId()))) {
                        timer = t;
                    }
                }
            }
            if (timer == null || actions == null) {
                cloud.post(() -> callback.onError("TIMER_UPDATE_FAILED", actions == null ? "The timer has no time" : "The timer does not exist"));
                return;
            }
            timer.update(builder.getLoops(), actions.getString("time"), builder.getStatus(), JSON.toJSONString(actions.get("dps")));
        }
        cloud.post(callback::onSuccess);
    }

    private static JSONObject actions(TuyaTimerBuilder builder) {
        try {
            JSONObject actions = JSON.parseObject(builder.getActions());
            return actions != null && actions.getString("time") != null ? actions : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
