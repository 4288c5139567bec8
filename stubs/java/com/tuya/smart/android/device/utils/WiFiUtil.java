// Stand-in for the Tuya IoT SDK (not served by any registry): the Wi-Fi the phone is on, read from the system.
package com.tuya.smart.android.device.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WiFiUtil {
    private static final String UNKNOWN = "<unknown ssid>";

    /** The SSID without quotes, or "<unknown ssid>" when the phone is on no Wi-Fi. */
    public static String getCurrentSSID(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || ssid.isEmpty()) {
            return UNKNOWN;
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** The saved configuration of this network, or null. */
    public static WifiConfiguration IsExsits(WifiManager manager, String ssid) {
        List<WifiConfiguration> configs = manager.getConfiguredNetworks();
        if (configs == null) {
            return null;
        }
        for (WifiConfiguration config : configs) {
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }
}
