/*
 * Handles a sweeper card's start/pause button. It sends a tracking event, passes a faulty device
 * to onFault, then calls pauseWork or startWork depending on isWorking. The sweeper is read from
 * the Ref holder at click time, not when the instance is built.
 */
package com.smart.app.view.compose.ui.main

import com.smart.common.device.maincontrol.HomeSweeperDevice
import com.smart.tracker.SmartTracker
import com.tuya.smart.sdk.bean.DeviceBean
import kotlin.jvm.internal.Ref

internal class SweeperCleanOrPauseClick(private val sweeperDevice: Ref.ObjectRef<HomeSweeperDevice>, private val onFault: (DeviceBean) -> Unit, private val device: DeviceBean) :
    Function0<Unit> {
    override fun invoke() {
        SmartTracker.getInstance().trackEvent("Home", "RobotCardCleanOrPauseClick")
        // A fault is reported but does not block the start or pause step.
        if (sweeperDevice.element.haveFault()) {
            onFault(device)
        }
        // Working sweepers are paused; any other state starts work.
        if (sweeperDevice.element.isWorking) {
            sweeperDevice.element.pauseWork()
        } else {
            sweeperDevice.element.startWork()
        }
    }
}
