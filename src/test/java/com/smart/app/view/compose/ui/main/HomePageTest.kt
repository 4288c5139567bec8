/*
 * Robolectric test that draws HomePage from a MainViewModel inside a bare ComponentActivity and
 * drives it through the Compose test rule. showHome signs in through TuyaStandIn and ties the
 * home_device_dp bus to vm.refresh, so reported data points redraw the cards; it then sets the
 * content, loads the devices and idles. Each test taps a card button, reads the data point it
 * wrote back from TuyaHomeSdk's cached bean, and checks the text drawn. The SmartDeviceHelper
 * singleton is torn down after every test.
 */
package com.smart.app.view.compose.ui.main

import android.app.AlertDialog
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jeremyliao.liveeventbus.LiveEventBus
import com.smart.app.device.maincontrol.SmartDeviceHelper
import com.smart.app.viewmodel.MainViewModel
import com.smart.common.bean.LiveDataMsgEvent
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.TuyaStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** The home list and its cards, drawn by the real HomePage from the real MainViewModel. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class HomePageTest {
    /**
     * An empty rule is used because Robolectric builds the activity here; the rule only finds
     * nodes and waits for Compose to be idle.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh view model and counters.
     */
    private val vm = MainViewModel()
    /**
     * Counters for the add callback and the card-open callback, read directly by the assertions.
     */
    private var added = 0
    private var opened = 0

    @Before
    fun showHome() {
        TuyaStandIn.signIn("1", "friend@example.com")
        // setup() runs the activity to resumed, so the bus observer below, owned by this activity,
        // is active from the start.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // as the home screen does: each reported data point draws the cards again
        LiveEventBus.get("home_device_dp", LiveDataMsgEvent::class.java).observe(activity) { vm.refresh() }
        activity.setContent {
            // The callbacks are positional: the first lambda counts add taps and the eleventh
            // counts card openings, while the other thirteen do nothing.
            HomePage().HomePage(vm, { added++ }, {}, {}, {}, {}, {}, {}, {}, {}, {}, { opened++ }, {}, {}, {}, {})
        }
        // Loads the devices after the content is set; idle() then lets the queued work and the
        // recomposition finish before any test looks for nodes.
        vm.reloadingDevice()
        idle()
    }

    @After
    fun forgetDevices() = SmartDeviceHelper.getInstance().destroy()

    /**
     * Runs queued main-looper tasks first, then waits for Compose, so anything posted to the main
     * thread is drawn before the next assertion.
     */
    private fun idle() {
        ShadowLooper.idleMainLooper()
        compose.waitForIdle()
    }

    /**
     * Reads the value from the SDK's cached device bean, so assertions check what a command wrote
     * rather than what the card shows.
     */
    private fun dp(devId: String, dpId: String) = TuyaHomeSdk.getDataInstance().getDeviceBean(devId).dps[dpId]

    /** Taps the button of that description on the card of that device. */
    private fun tap(desc: String, device: String) {
        // Several cards carry buttons with the same description; requiring an ancestor with the
        // device's text picks the one inside that card.
        compose.onNode(hasContentDescription(desc) and hasAnyAncestor(hasText(device))).performClick()
        idle()
    }

    /**
     * Suction, mist and fan buttons open a dialog; pressing the positive button on the latest
     * Robolectric dialog moves one level on.
     */
    private fun nextLevel() {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun listsTheHomeDevicesSwitchesColumnsAndAdds() {
        vm.updateUserName("Ann")
        idle()
        compose.onNodeWithText("Welcome，\nAnn").assertExists()
        for (name in listOf("Living Room Vacuum", "Laser Vacuum", "Air Fryer", "Humidifier", "Air Purifier", "Wake-Up Light")) {
            compose.onNodeWithText(name).assertExists()
        }
        // In the starting one-per-row layout, at least one sweeper card shows its suction button.
        assertEquals(true, compose.onAllNodesWithContentDescription("set_suction").fetchSemanticsNodes().isNotEmpty())
        compose.onNodeWithContentDescription("home_switch_planet").performClick()
        idle()
        // two a row: small sweeper cards drop their suction button
        assertEquals(0, compose.onAllNodesWithContentDescription("set_suction").fetchSemanticsNodes().size)
        compose.onNodeWithContentDescription("add").performClick()
        // The add callback runs synchronously on click, so no idle is needed before counting.
        assertEquals(1, added)
        // Reporting the network as lost must bring up the unavailable notice.
        vm.updateNetChange(false)
        idle()
        compose.onNodeWithText("The network is unavailable. Please check your network settings.").assertExists()
    }

    @Test
    fun sweeperCardStartsSetsSuctionAndShowsTheReportedStatus() {
        tap("start_work", "Laser Vacuum") // idle on its base
        // Starting the laser device writes true to its data point 101.
        assertEquals(true, dp("vdev_laser_01", "101"))
        tap("set_suction", "Laser Vacuum")
        nextLevel()
        // One step through the suction dialog leaves 109 at "max".
        assertEquals("max", dp("vdev_laser_01", "109"))
        // The card's status text follows data point 105: "totaling" reads as Cleaning.
        TuyaStandIn.report("vdev_laser_01", "105", "totaling")
        idle()
        compose.onNodeWithText("Cleaning").assertExists()
    }

    @Test
    fun aCardTappedAgainWithinASecondOpensOnceThoughDrawnAgain() {
        compose.onNodeWithText("Air Fryer").performClick()
        // This report redraws the fryer card through the bus observer between the two clicks. The
        // second click comes within a second, so opened must stay 1.
        TuyaStandIn.report("vdev_fryer_01", "1", false)
        idle()
        compose.onNodeWithText("Air Fryer").performClick()
        assertEquals(1, opened)
    }

    @Test
    fun fryerCardPowersOff() {
        tap("home_power", "Air Fryer")
        // The power button writes false to the fryer's point 1, and the card then reads Off.
        assertEquals(false, dp("vdev_fryer_01", "1"))
        compose.onNodeWithText("Off").assertExists()
    }

    @Test
    fun humidifierCardPowersOffAndSetsTheMistLevel() {
        tap("humidifier_level", "Humidifier")
        nextLevel()
        // One mist step leaves point 4 at 3; the start button then writes false to point 1.
        assertEquals(3, dp("vdev_humidifier_01", "4"))
        tap("home_start_work", "Humidifier")
        assertEquals(false, dp("vdev_humidifier_01", "1"))
        compose.onNodeWithText("Off").assertExists()
    }

    @Test
    fun purifierCardSetsTheFanSpeedAndPowersOff() {
        tap("purifier_fan_speed_level", "Air Purifier")
        nextLevel()
        // The fan speed dialog writes the text "3speed" to point 4, not a number.
        assertEquals("3speed", dp("vdev_purifier_01", "4"))
        tap("home_start_work", "Air Purifier")
        assertEquals(false, dp("vdev_purifier_01", "1"))
        compose.onNodeWithText("Off").assertExists()
    }

    @Test
    fun clockCardTurnsTheLightOnThenSleeps() {
        tap("home_light", "Wake-Up Light")
        // The light button writes true to point 101 and the sleep button writes true to 121, after
        // which the card reads Sleeping.
        assertEquals(true, dp("vdev_clock_01", "101"))
        tap("home_to_sleep", "Wake-Up Light")
        assertEquals(true, dp("vdev_clock_01", "121"))
        compose.onNodeWithText("Sleeping").assertExists()
    }
}
