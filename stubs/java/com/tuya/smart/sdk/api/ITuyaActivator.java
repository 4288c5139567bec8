// Stand-in for the Tuya IoT SDK (not served by any registry): a running Wi-Fi (EZ or AP) pairing.
package com.tuya.smart.sdk.api;

public interface ITuyaActivator {
    void start();

    void stop();

    void onDestroy();
}
