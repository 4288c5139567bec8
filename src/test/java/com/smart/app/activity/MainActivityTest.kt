/*
 * Drives MainActivity under Robolectric after storing a signed-in user, then checks what taps,
 * long presses and event-bus posts do on the Compose home screen. Each test reads its outcome from
 * the next intent the activity started, taken off Robolectric's queue, or from a dialog fragment
 * found by tag. The Compose rule starts no activity itself: openHome builds one and closeHome
 * tears it down, so every test gets a fresh screen. The tall screen configuration gives the list
 * room to lay out every card the tests look up.
 */
package com.smart.app.activity

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smart.app.R
import com.smart.app.activity.device.CleanActivity
import com.smart.app.testing.Phone
import com.smart.app.testing.Ui
import com.smart.common.bean.UpgradeInfoBean
import com.smart.common.login.vantop.User
import com.smart.common.utils.SharedPreferencesUtil
import com.smart.humidifier.activity.HumidifierControlActivity
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.TuyaStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The home screen after login: opening, deleting and controlling devices, its drawer and prompts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var screen: ActivityController<MainActivity>
    private lateinit var home: MainActivity

    @Before
    fun openHome() {
        Ui.api()
        Phone.signIn()
        val user = Gson().fromJson("{\"user_id\":\"1\",\"user_email\":\"ann@example.com\",\"user_nickname\":\"Ann\"," +
                "\"tuya_account\":{\"tuya_country_code\":\"1\"}}", User::class.java)
        // The user is stored before MainActivity is built, so the home screen can read it while it
        // is created; the greeting check expects this bean's nickname.
        SharedPreferencesUtil.putBean(org.robolectric.RuntimeEnvironment.getApplication(), "user", user)
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        home = Ui.on(screen.get())
        Ui.settle()
    }

    @After
    fun closeHome() {
        screen.pause().stop().destroy()
    }

    /**
     * Pops the oldest queued intent; because the return type is non-null, the call throws if the
     * last action started nothing.
     */
    private fun started(): Intent = shadowOf(home).nextStartedActivity

    private fun openCard(name: String): Intent? {
        // Drains intents left over from setup or earlier taps, so the read after the click returns
        // only what this card started, or null when it started nothing.
        while (shadowOf(home).nextStartedActivity != null) Unit
        compose.onNodeWithText(name).performSemanticsAction(SemanticsActions.OnClick)
        Ui.frames()
        return shadowOf(home).nextStartedActivity
    }

    /**
     * Returns null when no fragment carries the tag, so callers use !! to assert that the dialog
     * exists.
     */
    private fun dialog(tag: String) = home.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun opensEachDeviceKindsScreen() {
        val clean = openCard("Laser Vacuum")!!
        assertEquals(CleanActivity::class.java.name, clean.component!!.className)
        assertEquals("vdev_laser_01", clean.getStringExtra("DEVID"))
        assertEquals("fullcharge", clean.getStringExtra("STATUS"))
        assertEquals(HumidifierControlActivity::class.java.name, openCard("Humidifier")!!.component!!.className)
        assertEquals("/home/air_purifier", openCard("Air Purifier")!!.getStringExtra("route"))
        // The Bedroom Vacuum card starts no screen; the test expects the off_line dialog to show
        // in its place.
        assertNull(openCard("Bedroom Vacuum"))
        assertTrue(dialog("off_line")!!.isVisible)
    }

    @Test
    fun longPressDeletesTheDevice() {
        compose.onNodeWithText("Air Purifier").performSemanticsAction(SemanticsActions.OnLongClick)
        Ui.frames()
        // Tapping confirm in the prompt raised by the long press is what removes the device from
        // the SDK's data cache and from the list.
        Ui.tap(home.getString(R.string.common_confirm))
        Ui.settle()
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_purifier_01"))
        compose.onNodeWithText("Air Purifier").assertDoesNotExist()
    }

    @Test
    fun sweeperFaultOpensItsDialog() {
        // Reports a data point for the gyro vacuum before its card is touched; the test expects
        // the dialog opened from the recharge icon to show the cliff sensor fault text.
        TuyaStandIn.report("vdev_gyro_01", "17", 1)
        Ui.frames()
        // Matching on the description and on an ancestor with the card title picks the recharge
        // control inside that card, not one in another card.
        compose.onNode(hasContentDescription("recharge") and hasAnyAncestor(hasText("Living Room Vacuum")))
            .performSemanticsAction(SemanticsActions.OnClick)
        Ui.frames()
        assertTrue(Ui.shows("The cliff sensor is faulty. Please clean it."))
    }

    @Test
    fun drawerEntriesAndFeedbackOpenTheirScreens() {
        // The greeting joins its text and the stored nickname with a full-width comma and a line
        // break.
        compose.onNodeWithText("Welcome，\nAnn").assertExists()
        Ui.tap("Menu")
        Ui.tap("Contact us")
        assertEquals("/help/contact/us", started().getStringExtra("route"))
        // Each pair maps a drawer entry to the class, relative to com.smart.app.activity, that
        // tapping the entry starts.
        for ((entry, screen) in listOf("Messages" to "message.MessageCenterActivity", "More" to "more.MoreActivity",
                "Warranty extension" to "WebsiteWarrantyActivity")) {
            Ui.tap(entry)
            assertEquals("com.smart.app.activity.$screen", started().component!!.className)
        }
        Ui.tap("fankui")
        assertEquals("com.smart.app.activity.help.FeedBackVtActivity", started().component!!.className)
        Ui.tap("add")
        assertEquals("com.smart.config.activity.SingleDeviceActivity", started().component!!.className)
    }

    @Test
    fun newerVersionAsksToUpdateAndForcedUpdateCannotBeClosed() {
        val bean = { json: String -> Gson().fromJson(json, UpgradeInfoBean::class.java) }
        // The first offer carries no forced version. Its dialog shows the description and is then
        // dismissed, so the second post raises a new app_update dialog.
        LiveEventBus.get("upgrade_info", UpgradeInfoBean::class.java).post(bean("{\"latest_version\":\"4.1.0\"," +
                "\"update_type\":2,\"title\":\"4.1.0\",\"description\":\"Faster\",\"update_link\":\"http://127.0.0.1/a.apk\",\"alert_time_interval\":3}"))
        Ui.frames()
        assertTrue(Ui.shows("Faster"))
        dialog("app_update")!!.dismiss()
        // With a nearest forced version equal to the latest, the dialog shows the force reason,
        // and the test expects it to be non-cancelable.
        LiveEventBus.get("upgrade_info", UpgradeInfoBean::class.java).post(bean("{\"latest_version\":\"4.2.0\"," +
                "\"nearest_force_update_version\":\"4.2.0\",\"update_type\":1,\"force_update_reason\":\"Unsupported\"}"))
        Ui.frames()
        assertTrue(Ui.shows("Unsupported"))
        assertFalse(dialog("app_update")!!.isCancelable)
    }

    @Test
    fun noticeAdOpensItsPageAndNearbyDeviceConnects() {
        // The ad appears after setup, so the test waits for its text before tapping; the Connect
        // prompt for a nearby device also appears later.
        Ui.until { Ui.shows("Spring cleaning tips") }
        Ui.tap("Spring cleaning tips")
        assertEquals("com.smart.app.activity.WebsiteWarrantyActivity", started().component!!.className)
        Ui.until { Ui.shows("Connect") }
        Ui.tap("Connect")
        val connect = started()
        assertEquals("com.smart.config.activity.DiscoverDeviceActivity", connect.component!!.className)
        assertTrue(connect.hasExtra("config_scan_bean"))
    }

    @Test
    fun closingTheLastAdShowsTheAccountDeletionNotice() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val user = SharedPreferencesUtil.getBean(app, "user", User::class.java)
        // Giving the stored user a logoff time is what makes closing the last ad show the
        // account-deletion notice; confirming it writes back an empty logoff time.
        user.logoff_utctime = "2024-05-01 10:00:00"
        SharedPreferencesUtil.putBean(app, "user", user)
        Ui.until { Ui.shows("Spring cleaning tips") }
        Ui.tap("iv_ad_close")
        assertTrue(Ui.shows(home.getString(R.string.common_account_delete_stop)))
        Ui.tap(home.getString(R.string.common_confirm))
        assertEquals("", SharedPreferencesUtil.getBean(app, "user", User::class.java).logoff_utctime)
    }
}
