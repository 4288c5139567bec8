/*
 * Robolectric and Compose tests of PurifierSettingActivity. open signs in, registers the device
 * bean with SmartDeviceHelper, posts it as current_device and builds the activity, so the screen
 * shows that device. One test renames through DeviceReNameActivity, checks the new name after a
 * pause and resume, and deletes through the confirm dialog. The other checks that vdev_purifier_03
 * shows no Share device row.
 */
package com.smart.purifier.activity

import android.view.View
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.DialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smart.app.R
import com.smart.app.activity.device.DeviceReNameActivity
import com.smart.app.device.maincontrol.SmartDeviceHelper
import com.smart.app.testing.Phone
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.Shadows.shadowOf

/** The purifier's settings, opened on the device the home screen posted. */
@RunWith(RobolectricTestRunner::class)
class PurifierSettingActivityTest {
    /**
     * An empty rule launches nothing; it finds the Compose content of the activity Robolectric
     * builds.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun forgetDevices() = SmartDeviceHelper.getInstance().destroy()

    /** As the home screen does before it opens a device. */
    private fun open(devId: String): ActivityController<PurifierSettingActivity> {
        Phone.signIn()
        val bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)
        SmartDeviceHelper.getInstance().initAllDevice(listOf(bean))
        LiveEventBus.get("current_device", DeviceBean::class.java).post(bean)
        return Robolectric.buildActivity(PurifierSettingActivity::class.java).setup()
    }

    /**
     * Runs the posted main-thread work first, then waits until Compose has recomposed, so later
     * node queries see the new state.
     */
    private fun idle() {
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    @Test
    fun ownerRenamesAndDeletesThePurifier() {
        val controller = open("vdev_purifier_01")
        val activity = controller.get()
        compose.onNodeWithText("Air Purifier").performClick()
        val rename = Phone.next(activity, DeviceReNameActivity::class.java)
        rename.requireViewById<EditText>(R.id.et_device_name).setText("Bedroom Air")
        rename.requireViewById<View>(R.id.btn_save).performClick()
        idle()
        // The rename was saved on another activity; pausing and resuming the settings screen is
        // what lets it show the new name.
        controller.pause().resume()
        idle()
        compose.onNodeWithText("Bedroom Air").assertExists()
        compose.onNodeWithText("Share device").assertExists()
        compose.onNodeWithText("Delete device").performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("delete_device") as DialogFragment
        dialog.requireDialog().requireViewById<View>(R.id.tv_bottom_confirm).performClick()
        idle()
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_purifier_01"))
        // Deleting must leave the settings screen by starting MainActivity.
        assertEquals("com.smart.app.activity.MainActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun sharedDeviceHidesTheOwnersRows() {
        open("vdev_purifier_03")
        // Nothing was clicked yet, so this idle is what lets the first composition settle before
        // the checks.
        idle()
        compose.onNodeWithText("Device details").assertExists()
        compose.onNodeWithText("Share device").assertDoesNotExist()
    }
}
