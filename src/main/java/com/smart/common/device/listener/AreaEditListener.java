/*
 * Failures carry the device's code and message as text.
 */
package com.smart.common.device.listener;

/**
 * Result of sending an edited area (a forbidden zone) to a laser sweeper.
 */
public interface AreaEditListener {
    void OnAreaEditSuccess();

    void OnAreaEditFailed(String code, String msg);
}
