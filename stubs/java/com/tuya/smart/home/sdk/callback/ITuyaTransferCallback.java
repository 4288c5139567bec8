// Stand-in for the Tuya IoT SDK (not served by any registry): state of the data channel that carries map data.
package com.tuya.smart.home.sdk.callback;

public interface ITuyaTransferCallback {
    void onConnectSuccess();

    void onConnectError(String code, String error);
}
