/*
 * Handles a sweeper card's suction button. After the tracking event, the sweeper's concrete class
 * decides the action. A laser model checks its mop and a gyroscope model checks its inserted water
 * box, and either one also needs robotBean.isHaveWaterBox before the click changes the water
 * level. In every other case the click changes the suction level.
 */
package com.smart.app.view.compose.ui.main

import com.smart.common.bean.SmartRobot
import com.smart.common.device.maincontrol.GyroscopeSweeperDevice
import com.smart.common.device.maincontrol.HomeSweeperDevice
import com.smart.common.device.maincontrol.LaserSweeperDevice
import com.smart.tracker.SmartTracker
import kotlin.jvm.internal.Ref

internal class SweeperSuctionClick(private val sweeperDevice: Ref.ObjectRef<HomeSweeperDevice>, private val robotBean: SmartRobot.RobotBean) :
    Function0<Unit> {
    override fun invoke() {
        SmartTracker.getInstance().trackEvent("Home", "RobotCardSuctionClick")
        // Other sweeper types get only the tracking event.
        if (sweeperDevice.element is LaserSweeperDevice) {
            // Water level needs a water box and a fitted mop; otherwise suction changes.
            if (robotBean.isHaveWaterBox && (sweeperDevice.element as LaserSweeperDevice).isMopInstalled) {
                (sweeperDevice.element as LaserSweeperDevice).setWaterLevel()
            } else {
                // Example: a LaserSweeperDevice whose robotBean has a water box but whose mop is
                // not installed lands here. setSuctionLevel is declared on HomeSweeperDevice, so
                // no cast is needed.
                sweeperDevice.element.setSuctionLevel()
            }
        }
        // This is a separate if, not an else branch, so the element is tested again after the
        // laser block.
        if (sweeperDevice.element is GyroscopeSweeperDevice) {
            // Gyroscope models test the inserted water box instead of the mop.
            if (robotBean.isHaveWaterBox && (sweeperDevice.element as GyroscopeSweeperDevice).isWaterBoxInsert) {
                (sweeperDevice.element as GyroscopeSweeperDevice).setWaterLevel()
            } else {
                // The same rule as the laser branch: without the robot's water box, or with the
                // box not inserted, suction changes instead of water level.
                sweeperDevice.element.setSuctionLevel()
            }
        }
    }
}
