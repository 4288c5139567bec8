// Stand-in for the Tuya IoT SDK (not served by any registry): what a Bluetooth pairing needs: the device found by the scan, the Wi-Fi, the home token.
package com.tuya.smart.sdk.bean;

public class MultiModeActivatorBean {
    public String ssid;
    public String pwd;
    public int deviceType;
    public String mac;
    public String address;
    public String devId;
    public int flag;
    public String productId;
    public String uuid;
    public long homeId;
    public String token;
    /** Milliseconds. */
    public long timeout;
    public long phase1Timeout;
}
