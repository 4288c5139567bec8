// Stand-in for the Tuya IoT SDK (not served by any registry): kind of Bluetooth scan.
package com.tuya.smart.android.ble.api;

/**
 * Holds only SINGLE, while the SDK also has MESH and SIG_MESH.
 */
public enum ScanType {
    SINGLE
}
