/*
 * Holds only an enum: the firmware upgrade steps, from the update check through progress to
 * success, failure or time-out.
 */
package com.smart.common.liveevent;

/** Values carried by the LiveEventBus messages. */
public class LiveEventKey {

    /** The firmware upgrade steps, the value of the "ota_upgrade" messages. */
    public enum OtaUpgrade {
        CHECK_UPGRADE_SUCCESS,
        CHECK_UPGRADE_FAILED,
        OTA_UPGRADING,
        UPGRADE_PROGRESS,
        UPGRADE_SUCCESS,
        UPGRADE_FAILED,
        UPGRADE_FAILED_WITH_TEXT,
        UPGRADE_TIME_OUT
    }
}
