/*
 * Positive-button action of the humidifier mist-level popup: it logs a tracker event, then calls
 * setWindLevel on the device fixed at construction.
 */
package com.smart.app.view.compose.ui.main

import com.smart.humidifier.maicontrol.HumidifierDevice
import com.smart.tracker.SmartTracker

internal class HumidifierMistLevelClick(private val humidifierDevice: HumidifierDevice) : Function0<Unit> {
    override fun invoke() {
        // Tracked before setWindLevel runs, so the event is recorded even if it fails.
        SmartTracker.getInstance().trackEvent("Home", "HumidifierMistLevelClick")

        humidifierDevice.setWindLevel()
    }
}
