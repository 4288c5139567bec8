/*
 * Robolectric tests of the fryer's add flow: the agreement page, the permission check, the
 * Bluetooth search, the Wi-Fi entry and the hand-off to pairing. setUp replaces RxJava's
 * computation scheduler with a TestScheduler, and tearDown restores it, so scan timers move only
 * when a test advances clock, while main-looper work still needs idle. The bind_device_type
 * preference is stored before the add page opens.
 */
package com.smart.fryer.activity;

import static com.smart.app.testing.Phone.idle;
import static com.smart.app.testing.Phone.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.smart.app.R;
import com.smart.app.testing.Phone;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.config.activity.ApModeNoticeActivity;
import com.smart.config.activity.WifiConfigActivity;
import com.smart.fryer.data.model.ScanDeviceInfo;
import com.smart.fryer.data.model.ScanStatus;
import com.smart.fryer.viewmodel.SearchingViewModel;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The fryer's add flow: Bluetooth search or manual add, the Wi-Fi, pairing. */
@RunWith(RobolectricTestRunner.class)
public class FryerAddTest {
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        Phone.signIn();
        Phone.ready("HomeWifi", 2437);
        // Every request for the computation scheduler now gets clock, so timers built on it run
        // only through advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        // Resets every RxJava hook, including the io handler that one test sets.
        RxJavaPlugins.reset();
    }

    /**
     * The add page's Next button stays disabled until this checkbox is ticked.
     */
    private static void tick(View screen) {
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
    }

    @Test
    public void theFryerIsFoundOverBluetoothAndPaired() {
        SharedPreferencesUtil.putString(ApplicationProvider.getApplicationContext(), "bind_device_type", "AF600");
        AddFryerDeviceActivity add = Robolectric.buildActivity(AddFryerDeviceActivity.class).setup().get();
        idle(0);
        View page = add.findViewById(R.id.fl_add_fryer);
        assertFalse(page.findViewById(R.id.btn_gonext).isEnabled());
        tick(page);
        page.findViewById(R.id.btn_gonext).performClick();
        PermissionActivity permission = next(add, PermissionActivity.class);
        permission.findViewById(R.id.btn_search).performClick();
        // The search screen is built from the intent the permission screen started and made
        // visible, so its list lays out rows and findViewHolderForAdapterPosition finds row 0.
        SearchingActivity searching = Robolectric.buildActivity(SearchingActivity.class,
                shadowOf(permission).getNextStartedActivity()).setup().visible().get();
        idle(0);
        RecyclerView list = searching.findViewById(R.id.mRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AddFryerDeviceWifiActivity wifi = next(searching, AddFryerDeviceWifiActivity.class);
        // The chosen scan result travels as scanDeviceInfo, and its uuid identifies fryer 02.
        assertEquals("uuid-fryer-02", ((ScanDeviceInfo) wifi.getIntent().getSerializableExtra("scanDeviceInfo")).getUuid());
        ((EditText) wifi.findViewById(R.id.et_wifi_pwd)).setText("secret1");
        wifi.findViewById(R.id.btn_gonext).performClick();
        idle(0);
        WifiConfigActivity config = next(wifi, WifiConfigActivity.class);
        assertEquals(3, config.getIntent().getIntExtra("config_mode", 0));
        idle(0);
        assertNotNull(TuyaHomeSdk.getDataInstance().getDeviceBean("vdev_fryer_02"));
    }

    @Test
    public void aRescanIsNotEndedByTheFirstScansTimer() {
        // Trampoline runs io work on the calling thread, so each scan starts at once.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        SearchingViewModel search = new SearchingViewModel();
        search.startLeScan();
        // The second scan starts 30 s into the first; after 40 s more it is 70 s since the first
        // start but only 40 s since the second, so SCANNING shows the first scan's timer did not
        // end the rescan.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        search.startLeScan();
        clock.advanceTimeBy(40, TimeUnit.SECONDS);
        idle(0);
        assertEquals(ScanStatus.SCANNING, search.getScanModel().getValue().getStatus());
    }

    @Test
    public void searchNeedsBluetoothAndANotFoundSearchOffersTheManualAdd() {
        // With Bluetooth off, search is refused with the open-permission toast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        permission.findViewById(R.id.btn_search).performClick();
        assertEquals(permission.getString(R.string.device_add_verify_permission_open_tips), ShadowToast.getTextOfLatestToast());

        SharedPreferencesUtil.putString(permission, "bind_device_type", "F2W");
        // The extras give the class the manual add leads to, plus the mode key and AP_MODE value
        // the Wi-Fi screen receives.
        Intent intent = new Intent().putExtra(SearchingActivity.EXTRA_KEY_TARGET_ACTIVITY_CLASS, AddFryerDeviceActivity.class)
                .putExtra(SearchingActivity.EXTRA_KEY_ADD_MODE_KEY, AddFryerDeviceWifiActivity.CONFIG_MODE)
                .putExtra(SearchingActivity.EXTRA_KEY_ADD_MODE, AddFryerDeviceWifiActivity.AP_MODE);
        SearchingActivity searching = Robolectric.buildActivity(SearchingActivity.class, intent).setup().get();
        idle(0);
        // 60 s with nothing found shows the no-device view and its manual-add button.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        idle(0);
        assertEquals(View.VISIBLE, searching.findViewById(R.id.no_device_found).getVisibility());
        searching.findViewById(R.id.btn_add_way).performClick();
        AddFryerDeviceActivity add = next(searching, AddFryerDeviceActivity.class);
        idle(0);
        View page = add.findViewById(R.id.fl_add_fryer);
        tick(page);
        page.findViewById(R.id.btn_gonext).performClick();
        AddFryerDeviceWifiActivity wifi = next(add, AddFryerDeviceWifiActivity.class);
        ((EditText) wifi.findViewById(R.id.et_wifi_ssid)).setText("Home-5G");
        // An SSID typed as Home-5G is stopped with the wifi_5g dialog.
        wifi.findViewById(R.id.btn_gonext).performClick();
        idle(0);
        assertNotNull(wifi.getSupportFragmentManager().findFragmentByTag("wifi_5g"));
        ((EditText) wifi.findViewById(R.id.et_wifi_ssid)).setText("HomeWifi");
        ((EditText) wifi.findViewById(R.id.et_wifi_pwd)).setText("secret1");
        wifi.findViewById(R.id.btn_gonext).performClick();
        idle(0);
        // In AP mode, the flow goes to the hotspot notice with a fetched token that starts with
        // tk.
        assertTrue(next(wifi, ApModeNoticeActivity.class).getIntent().getStringExtra("config_token").startsWith("tk"));
    }
}
