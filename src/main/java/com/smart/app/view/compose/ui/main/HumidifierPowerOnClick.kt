/*
 * Humidifier power button handler: it logs a tracker event, then calls powerOn on the device it
 * was built with, which never changes afterwards.
 */
package com.smart.app.view.compose.ui.main

import com.smart.humidifier.maicontrol.HumidifierDevice
import com.smart.tracker.SmartTracker

internal class HumidifierPowerOnClick(private val humidifierDevice: HumidifierDevice) : Function0<Unit> {
    override fun invoke() {
        // Logged before powerOn, so the click is counted even if the command fails.
        SmartTracker.getInstance().trackEvent("Home", "HumidifierOnOrOffClick")

        humidifierDevice.powerOn()
    }
}
