// Stand-in for the Tuya IoT SDK (not served by any registry): the pairing token of a home.
package com.tuya.smart.sdk.api;

public interface ITuyaActivatorGetToken {
    void onSuccess(String token);

    void onFailure(String errorCode, String errorMsg);
}
