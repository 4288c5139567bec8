/*
 * Opens ClockSettingActivity for the wake-up clock, follows its Time setting item into
 * TimeSettingActivity, sets 06:45 on the TimePicker, saves, and checks the clock's data point 103.
 * The clock has to be registered with SmartDeviceHelper and posted on the current_device bus
 * before the settings activity is built, since the posted bean is the clock the settings screen
 * works on.
 */
package com.smart.clock.activity

import android.view.View
import android.widget.TimePicker
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smart.app.R
import com.smart.app.device.maincontrol.SmartDeviceHelper
import com.smart.app.testing.Phone
import com.smart.app.testing.Ui
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The clock's settings, opened on the clock the home screen posted, and its time setting. */
@RunWith(RobolectricTestRunner::class)
class ClockSettingActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun forgetDevices() = SmartDeviceHelper.getInstance().destroy()

    @Test
    fun timeSettingSetsTheClocksTime() {
        Phone.signIn()
        val bean = TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_clock_01")
        SmartDeviceHelper.getInstance().initAllDevice(listOf(bean))
        // Posted before buildActivity, so the bean is already on the bus when the settings screen
        // starts.
        LiveEventBus.get("current_device", DeviceBean::class.java).post(bean)
        val settings = Robolectric.buildActivity(ClockSettingActivity::class.java).setup().get()
        compose.onNodeWithText("Time setting").performClick()
        // Phone.next hands back the TimeSettingActivity that the click started, so its views can
        // be reached.
        val timeSetting = Phone.next(settings, TimeSettingActivity::class.java)
        val picker = timeSetting.requireViewById<TimePicker>(R.id.tp_time)
        picker.hour = 6
        picker.minute = 45
        timeSetting.requireViewById<View>(R.id.btn_save).performClick()
        Ui.frames()
        // Hour 6 and minute 45 are stored zero-padded as "06:45" on the same bean object that was
        // posted.
        assertEquals("06:45", bean.dps["103"])
    }
}
