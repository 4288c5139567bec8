/*
 * Opens the level dialogs of the sweeper, humidifier and purifier home cards. When show() runs,
 * each popup class reads the device's current level. It hands that level to showLevelPopup,
 * together with a fixed level count and a click object for the positive button. showLevelPopup
 * then builds an AlertDialog on the top activity. The level is read once per show(), so an open
 * dialog's message does not follow later device changes.
 */
package com.smart.app.view.compose.ui.main

import android.app.AlertDialog
import com.smart.app.R
import com.smart.app.SmartApp
import com.smart.common.bean.SmartRobot
import com.smart.common.device.maincontrol.GyroscopeSweeperDevice
import com.smart.common.device.maincontrol.HomeSweeperDevice
import com.smart.common.device.maincontrol.LaserSweeperDevice
import com.smart.humidifier.maicontrol.HumidifierDevice
import com.smart.purifier.PurifierDevice
import kotlin.jvm.internal.Ref

/**
 * The level popups of the home cards: each shows the setting's current level over the screen in
 * front and moves it to the next level. shown and dismissed are told when the popup opens and
 * closes.
 */
private fun showLevelPopup(
    title: Int,
    level: Int,
    levels: Int,
    next: () -> Unit,
    shown: (() -> Unit)?,
    dismissed: (() -> Unit)?
) {
    // With no top activity the call returns quietly, and neither shown nor dismissed runs.
    val activity = SmartApp.getTopActivity() ?: return
    // The message fills home_level with level, then levels, for example 2 and 4 for a purifier at
    // fan speed 2; cancel has no listener and only closes the dialog.
    val dialog = AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(activity.getString(R.string.home_level, level, levels))
        .setPositiveButton(R.string.home_next_level) { _, _ -> next() }
        .setNegativeButton(R.string.common_cancel, null)
        .create()
    // Listeners are set before show() so the shown call is not missed; dismiss fires however the
    // dialog closes.
    dialog.setOnShowListener { shown?.invoke() }
    dialog.setOnDismissListener { dismissed?.invoke() }
    dialog.show()
}

/**
 * Gives each popup a fresh Ref holder, because SweeperSuctionClick is handed a holder rather than
 * the device.
 */
private fun sweeperRef(sweeper: HomeSweeperDevice) = Ref.ObjectRef<HomeSweeperDevice>().apply { element = sweeper }

/** Suction, or the water flow while the mop is fitted, of a laser sweeper. */
class SweeperSuctionPowerSettingDialog(
    private val sweeper: LaserSweeperDevice,
    private val shown: (() -> Unit)? = null,
    private val dismissed: (() -> Unit)? = null
) {
    fun show() {
        val robotBean = sweeper.getmRobotBean()
        // Water flow is offered only with a water box and a fitted mop, on 3 levels; otherwise
        // suction is offered on 4. Both branches use the same click type.
        if (robotBean.isHaveWaterBox && sweeper.isMopInstalled) {
            showLevelPopup(R.string.home_water_setting, sweeper.waterLevel, 3,
                SweeperSuctionClick(sweeperRef(sweeper), robotBean), shown, dismissed)
        } else {
            showLevelPopup(R.string.home_suction_setting, sweeper.curSuctionLevel(), 4,
                SweeperSuctionClick(sweeperRef(sweeper), robotBean), shown, dismissed)
        }
    }
}

/** Suction, or the water flow while the water box is in, of a gyroscope sweeper. */
class GyroScopeSweeperSuctionPowerSettingDialog(
    private val robotBean: SmartRobot.RobotBean,
    private val sweeper: GyroscopeSweeperDevice,
    private val shown: (() -> Unit)? = null,
    private val dismissed: (() -> Unit)? = null
) {
    fun show() {
        // Here the test is whether the water box is inserted, and both scales have 3 levels.
        if (robotBean.isHaveWaterBox && sweeper.isWaterBoxInsert) {
            showLevelPopup(R.string.home_water_setting, sweeper.waterLevel, 3,
                SweeperSuctionClick(sweeperRef(sweeper), robotBean), shown, dismissed)
        } else {
            showLevelPopup(R.string.home_suction_setting, sweeper.curSuctionLevel(), 3,
                SweeperSuctionClick(sweeperRef(sweeper), robotBean), shown, dismissed)
        }
    }
}

/** The humidifier's mist level. */
class HumidifierSetLevelPopup(
    private val humidifierDevice: HumidifierDevice,
    private val shown: (() -> Unit)? = null,
    private val dismissed: (() -> Unit)? = null
) {
    fun show() {
        showLevelPopup(R.string.home_mist_level, humidifierDevice.waterLevelGrading, HumidifierDevice.MAX_LEVEL,
            HumidifierMistLevelClick(humidifierDevice), shown, dismissed)
    }
}

/** The purifier's fan speed. */
class PurifierSetFanSpeedPopup(
    private val purifierDevice: PurifierDevice,
    private val shown: (() -> Unit)? = null,
    private val dismissed: (() -> Unit)? = null
) {
    fun show() {
        showLevelPopup(R.string.home_fan_speed, purifierDevice.fanSpeed, 4,
            PurifierFanSpeedClick(purifierDevice), shown, dismissed)
    }
}
