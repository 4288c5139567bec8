// Stand-in for the Tuya IoT SDK (not served by any registry): firmware upgrade of one device of the in-memory cloud.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/** The upgrade listener belongs to the device, so every handle on it reaches the same one. */
class TuyaOta implements ITuyaOta {
    private final TuyaStandIn cloud = TuyaStandIn.cloud();
    private final String devId;

    TuyaOta(String devId) {
        this.devId = devId;
    }

    @Override
    public void getOtaInfo(IGetOtaInfoCallback callback) {
        List<UpgradeInfoBean> list = new ArrayList<>();
        synchronized (cloud) {
            if (!cloud.devices.containsKey(devId)) {
                cloud.post(() -> callback.onFailure("OTA_INFO_FAILED", "The device does not exist"));
                return;
            }
            for (TuyaStandIn.Firmware f : cloud.firmware.get(devId)) {
                list.add(f.bean());
            }
        }
        cloud.post(() -> callback.onSuccess(list));
    }

    @Override
    public void setOtaListener(IOtaListener listener) {
        synchronized (cloud) {
            cloud.otaListeners.put(devId, listener);
        }
    }

    /** Upgrades every firmware that has a newer version; the device reports progress and success. */
    @Override
    public void startOta() {
        synchronized (cloud) {
            DeviceBean bean = cloud.devices.get(devId);
            List<TuyaStandIn.Firmware> pending = new ArrayList<>();
            if (bean != null) {
                for (TuyaStandIn.Firmware f : cloud.firmware.get(devId)) {
                    if (!f.current.equals(f.latest)) {
                        pending.add(f);
                    }
                }
            }
            if (bean == null || !bean.isOnline || pending.isEmpty()) {
                String msg = bean == null ? "The device does not exist" : !bean.isOnline ? "The device is offline" : "The firmware is up to date";
                int type = pending.isEmpty() ? 0 : pending.get(0).type;
                cloud.post(() -> {
                    IOtaListener l = listener();
                    if (l != null) l.onFailure(type, "OTA_FAILED", msg);
                });
                return;
            }
            for (TuyaStandIn.Firmware f : pending) {
                // Progress jumps straight to 50 and then 100 in one posted task, with nothing
                // downloaded, whereas a real upgrade reports progress as the device works through
                // it.
                cloud.post(() -> {
                    IOtaListener l = listener();
                    if (l == null) return;
                    l.onStatusChanged(f.type, 2);
                    l.onProgress(f.type, 50);
                    l.onProgress(f.type, 100);
                });
                f.current = f.latest;
                cloud.post(() -> {
                    IOtaListener l = listener();
                    if (l != null) l.onSuccess(f.type);
                });
            }
        }
    }

    private IOtaListener listener() {
        synchronized (cloud) {
            return cloud.otaListeners.get(devId);
        }
    }

    @Override
    public void onDestroy() {
        synchronized (cloud) {
            cloud.otaListeners.remove(devId);
        }
    }
}
