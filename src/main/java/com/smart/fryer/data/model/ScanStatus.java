/*
 * Three states a Bluetooth search can report, carried to observers inside a ScanModel.
 */
package com.smart.fryer.data.model;

/** Where a Bluetooth search stands. */
public enum ScanStatus {
    SCANNING,
    SCAN_TIMEOUT,
    STOP_SCAN
}
