// Stand-in for the Tuya IoT SDK (not served by any registry): result of a cloud or device operation.
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
