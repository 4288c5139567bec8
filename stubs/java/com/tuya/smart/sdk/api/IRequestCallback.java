// Stand-in for the Tuya IoT SDK (not served by any registry): result of a cloud API request.
package com.tuya.smart.sdk.api;

public interface IRequestCallback {
    void onSuccess(Object result);

    void onFailure(String errorCode, String errorMsg);
}
