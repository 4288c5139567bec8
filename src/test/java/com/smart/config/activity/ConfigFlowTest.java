/*
 * Robolectric tests of the device-pairing screens, driven one activity after another with the
 * Phone helpers: tap picks a labelled item, next returns the screen the previous one started, and
 * idle(ms) advances the main looper so SDK callbacks and delayed steps run. setUp signs in, puts
 * the phone on a 2.4 GHz network and zeroes the static pairing-failure count, so each test starts
 * from a first attempt. The tests cover the indicator, hotspot and Bluetooth paths, the first and
 * repeated failure screens, the Wi-Fi checks made before a token is fetched, and the step view
 * built in code.
 */
package com.smart.config.activity;

import static com.smart.app.testing.Phone.idle;
import static com.smart.app.testing.Phone.next;
import static com.smart.app.testing.Phone.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.smart.app.R;
import com.smart.app.testing.Phone;
import com.smart.app.utils.ActivityUtils;
import com.smart.config.utils.FloatingVideoService;
import com.smart.config.utils.WifiConfigUtils;
import com.smart.config.widget.ConfigStepView;
import com.smart.fryer.data.model.ScanDeviceInfo;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/** Flow B: the device to pair, the Wi-Fi, the indicator and mode, the hotspot, then pairing with its steps. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFlowTest {

    @Before
    public void setUp() {
        Phone.signIn();
        // 2437 MHz is channel 6 of the 2.4 GHz band; the 5 GHz test below switches to 5180 MHz to
        // reach the band check.
        Phone.ready("HomeWifi", 2437);
        // CONFIG_ERROR_COUNT is static and outlives a single test in the same JVM, so without this
        // reset the failure test's first attempt could show the second-failure tip.
        WifiConfigUtils.CONFIG_ERROR_COUNT = 0;
    }

    /**
     * Carries the extras the config screens read: product id, SSID, password and token; passing
     * null puts a null token extra.
     */
    private static Intent configIntent(String token) {
        return new Intent().putExtra("config_pid", "i6hyjg3af7doaswm").putExtra("config_ssid", "HomeWifi")
                .putExtra("config_pwd", "secret1").putExtra("config_token", token);
    }

    /**
     * The cast to TextView also covers EditText fields, since EditText extends TextView.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aProductPairedByEzReachesTheHomeAfterItsThreeSteps() {
        DiscoverDeviceActivity discover = Robolectric.buildActivity(DiscoverDeviceActivity.class).setup().get();
        tap(discover, "E20");
        EnterWifiActivity enter = next(discover, EnterWifiActivity.class);
        // The SSID field is prefilled from the network set in setUp.
        assertEquals("HomeWifi", text(enter.getWindow().getDecorView(), R.id.et_wifi_ssid));
        ((EditText) enter.findViewById(R.id.et_wifi_pwd)).setText("secret1");
        enter.findViewById(R.id.tv_wifi_next).performClick();
        idle(0);
        SelectConfigModeActivity select = next(enter, SelectConfigModeActivity.class);
        assertEquals("i6hyjg3af7doaswm", select.getIntent().getStringExtra("config_pid"));
        // Next stays disabled on this screen until the indicator row is clicked.
        assertFalse(select.findViewById(R.id.tv_wifi_next).isEnabled());
        select.findViewById(R.id.ll_indicator).performClick();
        select.findViewById(R.id.tv_wifi_next).performClick();
        WifiConfigActivity config = next(select, WifiConfigActivity.class);
        // This path gives config_mode 1; the hotspot path gives 2 and the Bluetooth path 3, as the
        // other tests assert.
        assertEquals(1, config.getIntent().getIntExtra("config_mode", 0));
        // idle(0) runs the pairing callbacks, after which vdev_gyro_03 is in the home data;
        // idle(2000) then lets the delayed start of the home screen run.
        idle(0);
        assertNotNull(TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_gyro_03"));
        idle(2000);
        assertEquals(ActivityUtils.HOME_ACTIVITY, shadowOf(config).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void apPairingListsOnlyDeviceHotspotsAndPairsOnceJoined() {
        Intent intent = configIntent(null);
        // Asks the SDK for a token for home 1001; the callback writes it into the intent, and
        // idle(0) must run the callback before the activity is built from that intent.
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(1001, new com.tuya.smart.sdk.api.ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                intent.putExtra("config_token", token);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
        idle(0);
        ApModeNoticeActivity notice = Robolectric.buildActivity(ApModeNoticeActivity.class, intent).setup().get();
        // Three networks are visible, and only SmartLife-1A2B must be listed, as the count of 1
        // asserts.
        Phone.hotspots("HomeWifi", "SmartLife-1A2B", "Neighbour");
        idle(0);
        RecyclerView list = notice.findViewById(R.id.rv_ap_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates no child rows until it is measured and laid out, so tap could not
        // find the row by its text without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        tap(list, "SmartLife-1A2B");
        // The phone joins the hotspot the screen asked for, and that join is what moves the flow
        // on to WifiConfigActivity.
        Phone.joinRequestedNetwork("SmartLife-1A2B", 2437);
        idle(0);
        WifiConfigActivity config = next(notice, WifiConfigActivity.class);
        assertEquals(2, config.getIntent().getIntExtra("config_mode", 0));
        idle(0);
        assertNotNull(TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_gyro_03"));
    }

    @Test
    public void aFailedPairingShowsItsTipThenTheVideoTheSecondTime() {
        // The token matches nothing, so pairing fails; idle(100_000) advances the looper 100
        // seconds so the failure has been reported before the text is read.
        WifiConfigActivity config = Robolectric.buildActivity(WifiConfigActivity.class, configIntent("no-such-token")).setup().get();
        idle(100_000);
        assertEquals(config.getString(R.string.add_connection_failed_tips_dsc), text(config.getWindow().getDecorView(), R.id.tv_error_msg));
        // On the first failure only the text tip shows and the help video stays hidden.
        assertEquals(View.GONE, config.findViewById(R.id.iv_help_media).getVisibility());
        // Retrying from the failure screen goes back to device discovery.
        config.findViewById(R.id.tv_wifi_next).performClick();
        assertEquals(DiscoverDeviceActivity.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());

        // Same failure again, now with the error count left by the first one, so the twice-failed
        // tip and the help video appear.
        WifiConfigActivity again = Robolectric.buildActivity(WifiConfigActivity.class, configIntent("no-such-token")).setup().get();
        idle(100_000);
        assertEquals(again.getString(R.string.add_connection_failed_twice_tips), text(again.getWindow().getDecorView(), R.id.tv_error_msg));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_help_media).getVisibility());
    }

    @Test
    public void a5GhzNetworkOrNoWifiIsCaughtBeforeTheToken() {
        // 5180 MHz is in the 5 GHz band; the Next click must be stopped with the wifi_5g dialog
        // before any token is asked for.
        Phone.wifi("HomeWifi-Fast", 5180);
        EnterWifiActivity enter = Robolectric.buildActivity(EnterWifiActivity.class, configIntent(null)).setup().get();
        ((EditText) enter.findViewById(R.id.et_wifi_pwd)).setText("secret1");
        enter.findViewById(R.id.tv_wifi_next).performClick();
        idle(0);
        assertNotNull(enter.getSupportFragmentManager().findFragmentByTag("wifi_5g"));
        // With Wi-Fi gone entirely, the top text becomes the reconnect prompt and Next opens the
        // system Wi-Fi settings instead.
        Phone.wifi(null, 0);
        idle(0);
        assertEquals(enter.getString(R.string.connection_reconnect_wifi_retry), text(enter.getWindow().getDecorView(), R.id.tv_enter_top));
        enter.findViewById(R.id.tv_wifi_next).performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(enter).getNextStartedActivity().getAction());
    }

    @Test
    public void theLocationDialogStaysWhenTheScreenComesBack() {
        Phone.location(false);
        ActivityController<EnterWifiActivity> enter = Robolectric.buildActivity(EnterWifiActivity.class, configIntent(null)).setup();
        idle(0);
        // With location off the screen shows its gps dialog; after a full pause, stop, start and
        // resume cycle that dialog must still be added.
        enter.pause().stop().start().resume();
        idle(0);
        assertTrue(enter.get().getSupportFragmentManager().findFragmentByTag("gps").isAdded());
    }

    @Test
    public void aStepViewMadeInCodeDraws() {
        // There is no assertion: the test passes if building the view in code, setting three
        // steps, laying it out and drawing throw nothing.
        ConfigStepView step = new ConfigStepView(ApplicationProvider.getApplicationContext());
        step.setStepCount(3);
        step.layout(0, 0, 300, 30);
        step.draw(new Canvas(Bitmap.createBitmap(300, 30, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aStepViewWithoutALabelInflates() {
        // An empty attribute set gives the view no label attribute; the test passes if the
        // constructor throws nothing.
        new ConfigStepView(ApplicationProvider.getApplicationContext(), Robolectric.buildAttributeSet().build());
    }

    @Test
    public void aProductPairedOnlyThroughItsHotspotHasNoModeTabs() {
        // For this product id the mode tabs are hidden, and Next goes straight to the hotspot
        // notice carrying the token t.
        SelectConfigModeActivity select = Robolectric.buildActivity(SelectConfigModeActivity.class,
                configIntent("t").putExtra("config_pid", "mdqiqgtpolsuxo30")).setup().get();
        assertEquals(View.GONE, select.findViewById(R.id.tl_config_mode).getVisibility());
        select.findViewById(R.id.ll_indicator).performClick();
        select.findViewById(R.id.tv_wifi_next).performClick();
        assertEquals("t", next(select, ApModeNoticeActivity.class).getIntent().getStringExtra("config_token"));
    }

    @Test
    public void theTutorialVideoOfTheProductCanFloatOverOtherApps() {
        SelectConfigModeActivity select = Robolectric.buildActivity(SelectConfigModeActivity.class, configIntent("t")).setup().get();
        select.findViewById(R.id.tv_tutorial).performClick();
        TutorialVideoActivity video = next(select, TutorialVideoActivity.class);
        // With overlay drawing allowed, the float button starts FloatingVideoService and passes
        // the config_video string as videoPath.
        ShadowSettings.setCanDrawOverlays(true);
        video.findViewById(R.id.iv_float).performClick();
        Intent service = shadowOf(video).getNextStartedService();
        assertEquals(FloatingVideoService.class.getName(), service.getComponent().getClassName());
        assertEquals(video.getString(R.string.config_video), service.getStringExtra("videoPath"));
    }

    @Test
    public void aDeviceFoundOverBluetoothIsPairedOverBluetooth() {
        // A scan result for the second fryer is wrapped in ScanDeviceInfo and passed as
        // config_scan_bean; a device found this way pairs with mode 3 and ends up online.
        ScanDeviceBean scan = new ScanDeviceBean("vdev_fryer_02", "uuid-fryer-02", "cgajqrvmix3mkli1",
                "DC:23:4D:00:00:02", "DC:23:4D:00:00:02", 301, 0);
        DiscoverDeviceActivity discover = Robolectric.buildActivity(DiscoverDeviceActivity.class,
                new Intent().putExtra("config_scan_bean", new ScanDeviceInfo(scan))).setup().get();
        tap(discover, "AF600");
        EnterWifiActivity enter = next(discover, EnterWifiActivity.class);
        ((EditText) enter.findViewById(R.id.et_wifi_pwd)).setText("secret1");
        enter.findViewById(R.id.tv_wifi_next).performClick();
        idle(0);
        WifiConfigActivity config = next(enter, WifiConfigActivity.class);
        assertEquals(3, config.getIntent().getIntExtra("config_mode", 0));
        idle(0);
        assertTrue(TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_fryer_02").isOnline);
    }
}
