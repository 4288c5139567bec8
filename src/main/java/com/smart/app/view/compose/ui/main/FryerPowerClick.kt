/*
 * Fryer power button handler: it logs a tracker event and calls switchPower on the fryer held in a
 * shared Ref, so the holder can be repointed without building a new handler.
 */
package com.smart.app.view.compose.ui.main

import com.smart.fryer.maincontrol.FryerDevice
import com.smart.tracker.SmartTracker
import kotlin.jvm.internal.Ref

internal class FryerPowerClick(private val fryerDevice: Ref.ObjectRef<FryerDevice>) : Function0<Unit> {
    override fun invoke() {
        SmartTracker.getInstance().trackEvent("Home", "AirFryerOnOrOffClick")

        // The Ref element is read per click, so the latest assigned fryer is used.
        fryerDevice.element.switchPower()
    }
}
