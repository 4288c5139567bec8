/*
 * Positive-button action of the purifier fan speed popup: it logs a tracking event, then calls
 * setFanSpeed on the purifier given at construction.
 */
package com.smart.app.view.compose.ui.main

import com.smart.purifier.PurifierDevice
import com.smart.tracker.SmartTracker

internal class PurifierFanSpeedClick(private val purifierDevice: PurifierDevice) : Function0<Unit> {
    override fun invoke() {
        // Tracked before setFanSpeed, so the event is logged even if it fails.
        SmartTracker.getInstance().trackEvent("Home", "AirPurifierMistLevelClick")

        purifierDevice.setFanSpeed()
    }
}
