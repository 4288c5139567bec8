/*
 * Robolectric test of HumidifierControlActivity fed one device bean. The bean is registered with
 * SmartDeviceHelper and posted as current_device before the activity is built, so the screen opens
 * on it. The test reads the status and mist-level labels, taps the level button to raise data
 * point 4 from 2 to 3, then reports data point 101 as true to reach the out-of-water state with
 * the button disabled.
 */
package com.smart.humidifier.activity

import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smart.app.R
import com.smart.app.device.maincontrol.SmartDeviceHelper
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.TuyaStandIn
import com.tuya.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HumidifierControlActivityTest {
    /**
     * SmartDeviceHelper is a single shared instance, so its devices are dropped after each test.
     */
    @After
    fun forgetDevices() = SmartDeviceHelper.getInstance().destroy()

    @Test
    fun showsTheHumidifierAndChangesItsLevelThenRunsOutOfWater() {
        TuyaStandIn.signIn("1", "friend@example.com")
        val bean = TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_humidifier_01")
        SmartDeviceHelper.getInstance().initAllDevice(listOf(bean))
        LiveEventBus.get("current_device", DeviceBean::class.java).post(bean)
        val activity = Robolectric.buildActivity(HumidifierControlActivity::class.java).setup().get()
        val text = { id: Int -> activity.requireViewById<TextView>(id).text.toString() }
        assertEquals("Humidifying", text(R.id.tv_humidifier_status))
        assertEquals("Mist level: 2", text(R.id.tv_humidifier_level))
        activity.requireViewById<TextView>(R.id.btn_humidifier_level).performClick()
        // Runs the work the click posted to the main thread before the bean and the label are
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals(3, bean.dps["4"])
        assertEquals("Mist level: 3", text(R.id.tv_humidifier_level))
        TuyaStandIn.report("vdev_humidifier_01", "101", true)
        ShadowLooper.idleMainLooper()
        assertEquals("Out of water", text(R.id.tv_humidifier_status))
        assertFalse(activity.requireViewById<TextView>(R.id.btn_humidifier_level).isEnabled)
    }
}
