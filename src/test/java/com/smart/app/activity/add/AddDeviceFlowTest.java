/*
 * Drives the add-device flow end to end with Robolectric activities. Each test starts from the
 * product list or from a screen it builds directly, clicks real views, and follows each started
 * activity with Phone.next until it reaches pairing, the failure screen or a settings intent.
 * Phone.signIn and Phone.ready run before every test. wifiScreen carries a test from the product
 * card to the Wi-Fi form, and enter submits that form. Phone.idle runs the posted work; tests that
 * wait for delayed outcomes pass larger values.
 */
package com.smart.app.activity.add;

import static com.smart.app.testing.Phone.idle;
import static com.smart.app.testing.Phone.next;
import static com.smart.app.testing.Phone.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.smart.app.R;
import com.smart.app.testing.Phone;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.view.ConfirmDialog;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.config.activity.SingleDeviceActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Flow A: the product card, the pairing mode, the Wi-Fi, then EZ or AP pairing. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceFlowTest {

    /**
     * Runs before every test, so each one starts signed in and with the phone state Phone.ready
     * sets. The EZ test's check that the SSID field already reads HomeWifi depends on the name
     * passed here.
     */
    @Before
    public void setUp() {
        Phone.signIn();
        Phone.ready("HomeWifi", 2437);
    }

    /**
     * Walks from the single-product list to the Wi-Fi form. Clicking the product card must start
     * AddDeviceModeActivity with the DEV_NAME extra asserted below; the given label is then tapped
     * and the next started activity is built.
     */
    private static AddDeviceWifiActivity wifiScreen(String modeButton) {
        SingleDeviceActivity single = Robolectric.buildActivity(SingleDeviceActivity.class).setup().get();
        single.findViewById(R.id.rl_single_item).performClick();
        AddDeviceModeActivity mode = next(single, AddDeviceModeActivity.class);
        assertEquals("i6hyjg3af7doaswm", mode.getIntent().getStringExtra(AddDeviceModeActivity.DEV_NAME));
        // For a label containing "slowly", the connection_mode_compatible entry is tapped first,
        // so the slow-flash choice is tapped after it; any other label is tapped directly.
        if (modeButton.contains("slowly")) tap(mode, mode.getString(R.string.connection_mode_compatible));
        tap(mode, modeButton);
        return next(mode, AddDeviceWifiActivity.class);
    }

    /**
     * Fills both fields and submits. idle(0) lets whatever the button posts run before the caller
     * looks for fragments, dialogs or a started activity, so enter can be called several times on
     * the same screen.
     */
    private static void enter(AddDeviceWifiActivity wifi, String ssid, String password) {
        ((EditText) wifi.findViewById(R.id.et_wifi_ssid)).setText(ssid);
        ((EditText) wifi.findViewById(R.id.et_wifi_pass)).setText(password);
        wifi.findViewById(R.id.btn_gonext).performClick();
        idle(0);
    }

    @Test
    public void ezPairingAddsTheDeviceToTheHomeAndGoesHome() {
        AddDeviceWifiActivity wifi = wifiScreen("The indicator flashes quickly");
        assertEquals("HomeWifi", ((EditText) wifi.findViewById(R.id.et_wifi_ssid)).getText().toString());
        enter(wifi, "HomeWifi", "secret1");
        BindDeviceActivity bind = next(wifi, BindDeviceActivity.class);
        idle(0);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.r_connect_success).getVisibility());
        // A successful EZ bind leaves device vdev_gyro_03 in the home data and stores the password
        // with the SSID as its key.
        assertNotNull(TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_gyro_03"));
        assertEquals("secret1", SharedPreferencesUtil.getString(wifi, "HomeWifi", ""));
        // The start of the home activity is checked only after this further 3000 ms of idling.
        idle(3000);
        assertEquals(ActivityUtils.HOME_ACTIVITY, shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyName5gNameAndEmptyPasswordAreWarnedBeforeAnyToken() {
        AddDeviceWifiActivity wifi = wifiScreen("The indicator flashes quickly");
        // Each bad entry must show its own warning: an empty SSID adds the ssid_empty_tip
        // fragment, a name containing 5G adds the wifi_5g fragment, and an empty password shows a
        // ConfirmDialog.
        enter(wifi, "", "secret1");
        assertNotNull(wifi.getSupportFragmentManager().findFragmentByTag("ssid_empty_tip"));
        enter(wifi, "Home-5G", "secret1");
        assertNotNull(wifi.getSupportFragmentManager().findFragmentByTag("wifi_5g"));
        enter(wifi, "HomeWifi", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        // No started activity after three submissions shows that none of the bad entries went on
        // to pairing.
        assertNull(shadowOf(wifi).getNextStartedActivity());
    }

    @Test
    public void apPairingWaitsForTheHotspotThenBinds() {
        AddDeviceWifiActivity wifi = wifiScreen("The indicator flashes slowly");
        enter(wifi, "HomeWifi", "secret1");
        // The help screen is built from the intent the Wi-Fi screen started, and its controller is
        // kept so that its lifecycle can be cycled later.
        ActivityController<ApModeHelpActivity> c = Robolectric.buildActivity(ApModeHelpActivity.class,
                shadowOf(wifi).getNextStartedActivity()).setup();
        ApModeHelpActivity help = c.get();
        // While the phone is on the home network, the button reads connection_btn_go_setting and
        // opens the system Wi-Fi settings.
        Button(help, R.string.connection_btn_go_setting);
        help.findViewById(R.id.btn_gonext).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(help).getNextStartedActivity().getAction());
        // The phone joins the device hotspot, and the screen is then paused and resumed, so the
        // button is checked after onResume has run on the new network.
        Phone.wifi("TuyaSmart-1A2B", 2437);
        c.pause().resume();
        Button(help, R.string.common_next);
        help.findViewById(R.id.btn_gonext).performClick();
        BindDeviceActivity bind = next(help, BindDeviceActivity.class);
        // The bind screen still gets the home SSID entered earlier, not the hotspot the phone is
        // now on.
        assertEquals("HomeWifi", bind.getIntent().getStringExtra(AddDeviceModeActivity.CONFIG_SSID));
        idle(0);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.r_connect_success).getVisibility());
    }

    /**
     * Only asserts that btn_gonext shows the given string resource; it never clicks.
     */
    private static void Button(FragmentActivity a, int text) {
        assertEquals(a.getString(text), ((TextView) a.findViewById(R.id.btn_gonext)).getText().toString());
    }

    @Test
    public void aFailedPairingShowsTheFailureScreenWhoseRetryGoesBack() {
        // Builds the bind screen directly with a token the test expects to produce no device, and
        // mode 0. idle(100_000) runs long enough for the pairing to give up.
        Intent intent = new Intent().putExtra(AddDeviceModeActivity.CONFIG_SSID, "HomeWifi")
                .putExtra(AddDeviceModeActivity.CONFIG_TOKEN, "no-such-token").putExtra(AddDeviceModeActivity.CONFIG_MODE, 0);
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class, intent).setup().get();
        idle(100_000);
        AddFailedActivity failed = next(bind, AddFailedActivity.class);
        // The bind screen is finishing once the failure screen starts, and retry only finishes the
        // failure screen.
        assertTrue(bind.isFinishing());
        assertEquals(failed.getString(R.string.connection_connect_failed_detail),
                ((TextView) failed.findViewById(R.id.tv_fail_desc)).getText().toString());
        failed.findViewById(R.id.btn_retry).performClick();
        assertTrue(failed.isFinishing());
    }

    @Test
    public void wifiOffLinksNotesAndLocationChecksLeadToTheirSettings() {
        // Wi-Fi null with 0 leaves the phone off any network, so the mode screen shows r_offwifi
        // and its button opens the system Wi-Fi settings.
        Phone.wifi(null, 0);
        AddDeviceModeActivity mode = Robolectric.buildActivity(AddDeviceModeActivity.class,
                new Intent().putExtra(AddDeviceModeActivity.DEV_NAME, "i6hyjg3af7doaswm")).setup().get();
        assertEquals(View.VISIBLE, mode.findViewById(R.id.r_offwifi).getVisibility());
        mode.findViewById(R.id.btn_connect_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(mode).getNextStartedActivity().getAction());
        // tv_fast opens the web screen with type extra 3; menu item 1 on the Wi-Fi screen later
        // opens it with type 4.
        mode.findViewById(R.id.tv_fast).performClick();
        Intent web = shadowOf(mode).getNextStartedActivity();
        assertEquals(ActivityUtils.WEB_ACTIVITY, web.getComponent().getClassName());
        assertEquals(3, web.getIntExtra("type", 0));

        Phone.wifi("HomeWifi", 2437);
        // With location off, the Wi-Fi screen adds the gps fragment when it is set up.
        Phone.location(false);
        AddDeviceWifiActivity wifi = Robolectric.buildActivity(AddDeviceWifiActivity.class).setup().get();
        assertNotNull(wifi.getSupportFragmentManager().findFragmentByTag("gps"));
        shadowOf(wifi).clickMenuItem(1);
        assertEquals(4, shadowOf(wifi).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void comingBackWithLocationStillOffKeepsTheOneLocationDialog() {
        Phone.location(false);
        ActivityController<AddDeviceWifiActivity> c = Robolectric.buildActivity(AddDeviceWifiActivity.class).setup();
        // A full pause, stop, restart, start and resume runs onResume again with location still
        // off; the gps fragment must still be found by its tag afterwards.
        c.pause().stop().restart().start().resume();
        idle(0);
        assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("gps"));
    }
}
