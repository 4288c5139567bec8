/*
 * Runs the settings flow from the screen FryerScreen opens: menu item 1 starts
 * FryerSettingActivity, which is built by Robolectric and whose Compose UI is reached through an
 * empty compose rule. Renaming goes through DeviceReNameActivity, and deleting goes through the
 * delete_device dialog, after which the device is gone from the SDK and MainActivity is started.
 */
package com.smart.fryer

import android.view.View
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.DialogFragment
import com.smart.app.activity.device.DeviceReNameActivity
import com.smart.app.testing.Phone
import com.smart.fryer.activity.FryerSettingActivity
import com.tuya.smart.home.sdk.TuyaHomeSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** The fryer's settings, opened from the control screen's menu button. */
@RunWith(RobolectricTestRunner::class)
class FryerSettingTest : FryerScreen() {
    /**
     * An empty rule sets no content of its own and finds the Compose tree of the settings activity
     * built below.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theSettingsRenameTheFryerAndDeleteIt() {
        activity.onOptionsItemSelected(RoboMenuItem(1))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FryerSettingActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(FryerSettingActivity::class.java, intent).setup()
        val settings = controller.get()
        compose.onNodeWithText("Air Fryer").performClick()
        val rename = Phone.next(settings, DeviceReNameActivity::class.java)
        rename.requireViewById<EditText>(com.smart.app.R.id.et_device_name).setText("Kitchen Fryer")
        rename.requireViewById<View>(com.smart.app.R.id.btn_save).performClick()
        wait(100)
        // The new name is asserted only after the settings screen has been paused and resumed.
        controller.pause().resume()
        compose.onNodeWithText("Kitchen Fryer").assertExists()
        compose.onNodeWithText("Delete device").performClick()
        // waitForIdle lets the click's recomposition settle before the dialog is looked up by tag.
        compose.waitForIdle()
        val confirm = settings.supportFragmentManager.findFragmentByTag("delete_device") as DialogFragment
        confirm.requireView().findViewById<View>(com.smart.app.R.id.tv_bottom_confirm)!!.performClick()
        wait(100)
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean(DEV))
        assertEquals("com.smart.app.activity.MainActivity", shadowOf(settings).nextStartedActivity.component!!.className)
    }
}
