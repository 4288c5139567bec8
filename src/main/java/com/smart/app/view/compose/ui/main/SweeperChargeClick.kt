/*
 * Handles a sweeper card's charge button. It always sends a tracking event, hands a faulty device
 * to onFault, and then either shows the charing text as a toast or calls recharge. The sweeper is
 * read through the Ref holder's element on every click, so whichever HomeSweeperDevice the holder
 * points to at that moment is the one used.
 */
package com.smart.app.view.compose.ui.main

import com.smart.common.base.BaseApplication
import com.smart.common.device.maincontrol.HomeSweeperDevice
import com.smart.common.utils.ToastUtil
import com.smart.tracker.SmartTracker
import com.tuya.smart.sdk.bean.DeviceBean
import kotlin.jvm.internal.Ref

/**
 * A fault is reported but does not stop the charge step below.
 */
internal class SweeperChargeClick(private val sweeperDevice: Ref.ObjectRef<HomeSweeperDevice>, private val onFault: (DeviceBean) -> Unit, private val device: DeviceBean, private val charing: String) :
    Function0<Unit> {
    override fun invoke() {
        SmartTracker.getInstance().trackEvent("Home", "RobotCardChargeClick")
        if (sweeperDevice.element.haveFault()) {
            onFault(device)
        }
        // A charging sweeper only gets the toast; recharge is sent only when not charging.
        if (sweeperDevice.element.isCharging) {
            ToastUtil.showToast(
                BaseApplication.getAppContext(),
                charing
            )
        } else {
            sweeperDevice.element.recharge()
        }
    }
}
