// Stand-in for the Tuya IoT SDK (not served by any registry): Bluetooth scans, which find the cloud's devices waiting to be paired.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;

import java.util.ArrayList;
import java.util.List;

public class TuyaBleOperator {
    private final TuyaStandIn cloud = TuyaStandIn.cloud();

    /** Reports each waiting Bluetooth device once, unless the scan is stopped or times out first. */
    public void startLeScan(int timeoutMs, ScanType type, TyBleScanResponse response) {
        int scan;
        List<ScanDeviceBean> found = new ArrayList<>();
        synchronized (cloud) {
            scan = ++cloud.scanGeneration;
            for (TuyaStandIn.Unbound u : cloud.unbound) {
                if (u.scan != null) {
                    found.add(u.scan);
                }
            }
        }
        for (ScanDeviceBean bean : found) {
            cloud.post(() -> {
                if (scanning(scan)) response.onResult(bean);
            });
        }
        cloud.postDelayed(() -> {
            synchronized (cloud) {
                if (cloud.scanGeneration == scan) cloud.scanGeneration++;
            }
        }, timeoutMs);
    }

    public void stopLeScan() {
        synchronized (cloud) {
            cloud.scanGeneration++;
        }
    }

    private boolean scanning(int scan) {
        synchronized (cloud) {
            return cloud.scanGeneration == scan;
        }
    }
}
