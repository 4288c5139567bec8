// Stand-in for the Tuya IoT SDK (not served by any registry): a device found by a Bluetooth scan.
package com.tuya.smart.android.ble.api;

public interface TyBleScanResponse {
    void onResult(ScanDeviceBean bean);
}
