/*
 * Handler for a clock's light button on the home screen: it records a tracking event, then asks
 * the clock device to switch its light.
 */
package com.smart.app.view.compose.ui.main

import com.smart.clock.ClockDevice
import com.smart.tracker.SmartTracker

internal class ClockLightClick(private val clockDevice: ClockDevice) : Function0<Unit> {
    override fun invoke() {
        SmartTracker.getInstance().trackEvent("Home", "AirPurifierStartOrPauseClick")

        // Runs after tracking, so the event is logged even if switchLight fails.
        clockDevice.switchLight()
    }
}
