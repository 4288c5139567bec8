// Stand-in for the Tuya IoT SDK (not served by any registry): pairing, which binds a device waiting in the cloud to a home.
package com.tuya.smart.home.sdk;

import android.os.SystemClock;

import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.IMultiModeActivator;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;

/**
 * A pairing needs a token of the home and the Wi-Fi name. Wi-Fi pairing (EZ or AP) takes the first
 * waiting device, preferring those that do not show up in Bluetooth scans; Bluetooth pairing takes
 * the device with the scan's uuid. Without a device, or with a token older than ten minutes, the
 * pairing fails when its timeout is over.
 */
public class TuyaActivatorManager {
    static final long TOKEN_MILLIS = 10 * 60 * 1000;
    private final TuyaStandIn cloud = TuyaStandIn.cloud();

    public void getActivatorToken(long homeId, ITuyaActivatorGetToken callback) {
        String token;
        synchronized (cloud) {
            if (cloud.user == null || !cloud.homes.containsKey(homeId)) {
                String msg = cloud.user == null ? TuyaStandIn.SESSION_LOSS_MSG : "The home does not exist";
                cloud.post(() -> callback.onFailure("TOKEN_FAILED", msg));
                return;
            }
            token = "tk" + cloud.newId();
            cloud.tokens.put(token, homeId);
            cloud.tokenEnds.put(token, SystemClock.uptimeMillis() + TOKEN_MILLIS);
        }
        cloud.post(() -> callback.onSuccess(token));
    }

    public ITuyaActivator newActivator(ActivatorBuilder builder) {
        return new WifiActivator(builder);
    }

    public ITuyaActivator newMultiActivator(ActivatorBuilder builder) {
        return new WifiActivator(builder);
    }

    public IMultiModeActivator newMultiModeActivator() {
        return new BleActivator();
    }

    /** The waiting device that a pairing with this token and Wi-Fi reaches, or null. */
    private TuyaStandIn.Unbound find(String token, String ssid, String uuid) {
        synchronized (cloud) {
            if (ssid == null || ssid.isEmpty() || !cloud.tokens.containsKey(token) || SystemClock.uptimeMillis() > cloud.tokenEnds.get(token)) {
                return null;
            }
            TuyaStandIn.Unbound found = null;
            for (TuyaStandIn.Unbound u : cloud.unbound) {
                boolean wanted = uuid != null ? u.scan != null && uuid.equals(u.scan.getUuid())
                        : found == null || (found.scan != null && u.scan == null);
                if (wanted) {
                    found = u;
                }
            }
            return found;
        }
    }

    private long home(String token) {
        synchronized (cloud) {
            return cloud.tokens.get(token);
        }
    }

    private class WifiActivator implements ITuyaActivator {
        private final ActivatorBuilder builder;
        private boolean running;

        WifiActivator(ActivatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void start() {
            running = true;
            ITuyaSmartActivatorListener l = builder.getListener();
            TuyaStandIn.Unbound u = find(builder.getToken(), builder.getSsid(), null);
            if (u == null) {
                cloud.postDelayed(() -> {
                    if (running) {
                        running = false;
                        l.onError("ACTIVATE_TIMEOUT", "No device joined the network in time");
                    }
                }, builder.getTimeOut() * 1000);
                return;
            }
            cloud.post(() -> {
                if (!running) return;
                l.onStep("device_find", u.bean.devId);
                DeviceBean bean = cloud.bind(u, home(builder.getToken()));
                if (bean == null) {
                    l.onError("ACTIVATE_FAILED", "The device is already bound");
                    return;
                }
                l.onStep("device_bind_success", bean);
                l.onActiveSuccess(bean);
            });
        }

        @Override
        public void stop() {
            running = false;
        }

        @Override
        public void onDestroy() {
            running = false;
        }
    }

    private class BleActivator implements IMultiModeActivator {
        private String running;

        @Override
        public void startActivator(MultiModeActivatorBean bean, IMultiModeActivatorListener listener) {
            running = bean.uuid;
            TuyaStandIn.Unbound u = find(bean.token, bean.ssid, bean.uuid);
            if (u == null) {
                cloud.postDelayed(() -> {
                    if (bean.uuid.equals(running)) {
                        running = null;
                        listener.onFailure(1, "The device was not paired in time", null);
                    }
                }, bean.timeout);
                return;
            }
            cloud.post(() -> {
                if (!bean.uuid.equals(running)) return;
                DeviceBean device = cloud.bind(u, home(bean.token));
                if (device == null) listener.onFailure(2, "The device is already bound", null);
                else listener.onSuccess(device);
            });
        }

        @Override
        public void stopActivator(String uuid) {
            if (uuid != null && uuid.equals(running)) {
                running = null;
            }
        }
    }
}
