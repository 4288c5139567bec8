/*
 * Fryer start button handler: it logs a tracker event and calls startWork on the fryer held in a
 * shared Ref, so the holder can be repointed without building a new handler.
 */
package com.smart.app.view.compose.ui.main

import com.smart.fryer.maincontrol.FryerDevice
import com.smart.tracker.SmartTracker
import kotlin.jvm.internal.Ref

internal class FryerStartClick(private val fryerDevice: Ref.ObjectRef<FryerDevice>) : Function0<Unit> {
    override fun invoke() {
        SmartTracker.getInstance().trackEvent("Home", "AirFryerStartOrPauseClick")

        // Read through the Ref per click, so the current fryer starts work.
        fryerDevice.element.startWork()
    }
}
