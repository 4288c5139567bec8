/*
 * Static checks that query the connectivity, Wi-Fi, location and activity services afresh on each
 * call. isWifiEnabled and isNetworkConnected both read the active network through activeNetwork,
 * which yields null when there is none. The only stored state is the public failure counter, which
 * callers read and reset.
 */
package com.smart.config.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/** What pairing needs to know about the phone's Wi-Fi, network and location. */
public class WifiConfigUtils {
    /** Failed pairings in a row; the error screen tells the first one from the later ones. */
    public static int CONFIG_ERROR_COUNT = 0;

    /** True when the phone is connected to a Wi-Fi network. */
    public static boolean isWifiEnabled(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Requires the active network to be Wi-Fi, so a phone on mobile data alone gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** False when the current Wi-Fi is on the 5 GHz (or a higher) band. */
    public static boolean isWifi24G(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        // The frequency is in MHz: 2437 is below 4900 and gives true, while 5180 gives false. A
        // missing manager or missing connection info also counts as 2.4 GHz, so an unknown band
        // never blocks.
        return info == null || info.getFrequency() < 4900;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Any connected active network, Wi-Fi or mobile.
        return info != null && info.isConnected();
    }

    /** True when the GPS or the network location provider is on. */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** True when the service of this class name runs. */
    public static boolean isServiceWork(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 running services; a match needs the exact full class name.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
