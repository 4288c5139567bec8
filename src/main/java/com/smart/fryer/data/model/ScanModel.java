/*
 * Wraps a single ScanStatus that is fixed at construction, so a new search state needs a new
 * ScanModel.
 */
package com.smart.fryer.data.model;

/** The state of a Bluetooth search, as the search screen observes it. */
public class ScanModel {
    private final ScanStatus status;

    public ScanModel(ScanStatus status) {
        this.status = status;
    }

    public ScanStatus getStatus() {
        return status;
    }
}
