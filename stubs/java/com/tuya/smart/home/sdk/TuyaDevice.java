// Stand-in for the Tuya IoT SDK (not served by any registry): a handle on one device of the in-memory cloud.
package com.tuya.smart.home.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Commands go to the device, which takes the published data points and reports them back to every
 * listener registered for it, through any handle.
 */
class TuyaDevice implements ITuyaDevice {
    final String devId;
    final List<IDevListener> listeners = new ArrayList<>();
    private final TuyaStandIn cloud;

    TuyaDevice(String devId) {
        this.devId = devId;
        cloud = TuyaStandIn.cloud();
        synchronized (cloud) {
            cloud.handles.add(this);
        }
    }

    @Override
    public void registerDevListener(IDevListener listener) {
        synchronized (cloud) {
            listeners.add(listener);
        }
    }

    @Override
    public void unRegisterDevListener() {
        synchronized (cloud) {
            listeners.clear();
        }
    }

    /** The error of a command to this device, or null when it is bound and online. */
    private String unreachable() {
        synchronized (cloud) {
            DeviceBean bean = cloud.devices.get(devId);
            if (bean == null) {
                return "The device does not exist";
            }
            return bean.isOnline ? null : "The device is offline";
        }
    }

    @Override
    public void publishDps(String dps, IResultCallback callback) {
        String error = unreachable();
        JSONObject parsed = null;
        if (error == null) {
            try {
                parsed = JSON.parseObject(dps);
            } catch (RuntimeException e) {
                error = "Data points are not a JSON object: " + dps;
            }
        }
        if (error != null || parsed == null) {
            String msg = error == null ? "No data points" : error;
            cloud.post(() -> callback.onError("PUBLISH_FAILED", msg));
            return;
        }
        Map<String, Object> values = new LinkedHashMap<>(parsed);
        synchronized (cloud) {
            TuyaFryer.react(cloud.devices.get(devId), values);
            TuyaSweeper.react(cloud.devices.get(devId), values);
        }
        cloud.post(callback::onSuccess);
        cloud.reportDps(devId, values);
    }

    @Override
    public void getDp(String dpId, IResultCallback callback) {
        String error = unreachable();
        if (error != null) {
            cloud.post(() -> callback.onError("QUERY_FAILED", error));
            return;
        }
        Map<String, Object> values = new LinkedHashMap<>();
        synchronized (cloud) {
            values.put(dpId, cloud.devices.get(devId).dps.get(dpId));
        }
        cloud.post(callback::onSuccess);
        cloud.reportDps(devId, values);
    }

    @Override
    public void renameDevice(String name, IResultCallback callback) {
        synchronized (cloud) {
            DeviceBean bean = cloud.devices.get(devId);
            if (bean == null || name == null || name.trim().isEmpty()) {
                String msg = bean == null ? "The device does not exist" : "The name is empty";
                cloud.post(() -> callback.onError("RENAME_FAILED", msg));
                return;
            }
            bean.name = name;
        }
        cloud.post(callback::onSuccess);
        cloud.notifyDevice(devId, l -> l.onDevInfoUpdate(devId));
    }

    @Override
    public void removeDevice(IResultCallback callback) {
        cloud.unbind(devId, false, false, callback, "REMOVE_FAILED");
    }

    @Override
    public void resetFactory(IResultCallback callback) {
        cloud.unbind(devId, false, true, callback, "RESET_FAILED");
    }

    @Override
    public void onDestroy() {
        synchronized (cloud) {
            listeners.clear();
            cloud.handles.remove(this);
        }
    }
}
