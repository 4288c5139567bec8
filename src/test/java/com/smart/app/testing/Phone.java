/*
 * Sets the emulated phone's state through Robolectric shadows. Each helper works on the
 * application's system services and tells the app through the broadcasts it would get. ready
 * combines Wi-Fi, location, pairing permissions, Bluetooth and an empty scan; wifi and hotspots
 * can then be called alone to change one part. joinRequestedNetwork also answers any network
 * requests the app has registered, and next, tap and find drive screens by their texts. All of it
 * runs on the test thread, with idle letting the main looper catch up.
 */
package com.smart.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.smart.app.family.FamilyManager;
import com.tuya.smart.home.sdk.TuyaStandIn;
import com.tuya.smart.home.sdk.bean.HomeBean;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The phone around the app, for tests and the launcher: Wi-Fi, location, Bluetooth, permissions and the signed-in user's home. */
public final class Phone {
    private Phone() {
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** The user of the stand-in cloud's data file is signed in, with its home chosen. */
    public static void signIn() {
        // Signs in to TuyaStandIn and makes home 1001 the current home, so screens that read the
        // family have one.
        TuyaStandIn.signIn("1", "friend@example.com");
        HomeBean home = new HomeBean();
        home.setHomeId(1001);
        home.setName("jiyue");
        FamilyManager.getInstance().setCurrentHome(home);
    }

    /** Wi-Fi on and connected to ssid (MHz frequency), location on, the permissions pairing asks for granted, Bluetooth on. */
    public static void ready(String ssid, int frequency) {
        wifi(ssid, frequency);
        location(true);
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Called with no names, so the scan list is empty and a scan-results broadcast is still
        // sent.
        hotspots();
    }

    /** The phone joins the network ssid (null: Wi-Fi off); the system tells the app. */
    public static void wifi(String ssid, int frequency) {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // A null ssid turns Wi-Fi off and leaves the connection info blank.
        wifi.setWifiEnabled(ssid != null);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setFrequency(frequency);
        }
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network when Wi-Fi is off; otherwise a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ssid == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra(WifiManager.EXTRA_NETWORK_INFO, cm.getActiveNetworkInfo());
        // Sticky, so a receiver registered after this call still gets the latest connectivity
        // state.
        app().sendStickyBroadcast(change);
    }

    /** The Wi-Fi networks a scan finds. */
    public static void hotspots(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            // Each result gets a BSSID ending in its index: the third ssid, for example, gets
            // 02:00:00:00:00:02. All results share one signal level and frequency.
            results.add(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0" + results.size(), "[ESS]", -50, 2437));
        }
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(results);
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /** The phone joins the network ssid, answering the app's requests for a network as Android does. */
    public static void joinRequestedNetwork(String ssid, int frequency) {
        wifi(ssid, frequency);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Iterates over a copy, so a callback that unregisters itself does not disturb the loop.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            // Every registered callback hears that a network is available, as Android reports
            // after the join.
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    /**
     * Turns location on or off as a whole and for both the GPS and network providers, since the
     * app may check either.
     */
    public static void location(boolean on) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** Lets the app run for ms of its clock (the stand-ins answer on the main thread). */
    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Starts the screen that from started last, after checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue, so each started screen is checked
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", started " + intent);
        }
        // The screen is built from the very intent, so its extras reach it, and is run up to
        // resumed.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the visible view showing text, or its nearest clickable parent. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        // After finding the text, climbs to the nearest clickable ancestor, so a tap on a label
        // reaches the row or button around it.
        View v = find(root, text);
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new AssertionError("nothing to tap shows " + text);
        v.performClick();
        // Runs what the click posted to the main looper.
        idle(0);
    }

    /**
     * Depth-first in child order, returning the first visible TextView whose whole text equals
     * text; a hidden view hides its whole subtree.
     */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
