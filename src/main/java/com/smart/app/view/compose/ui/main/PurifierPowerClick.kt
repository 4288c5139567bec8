/*
 * Purifier power button handler: it logs a tracking event, then calls switchPower on the purifier
 * it was built with.
 */
package com.smart.app.view.compose.ui.main

import com.smart.purifier.PurifierDevice
import com.smart.tracker.SmartTracker

internal class PurifierPowerClick(private val purifierDevice: PurifierDevice) : Function0<Unit> {
    override fun invoke() {
        // Tracked before switchPower, so the click is counted even if it fails.
        SmartTracker.getInstance().trackEvent("Home", "AirPurifierStartOrPauseClick")

        purifierDevice.switchPower()
    }
}
