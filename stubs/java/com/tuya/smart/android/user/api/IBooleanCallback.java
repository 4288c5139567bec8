// Stand-in for the Tuya IoT SDK (not served by any registry): result of an operation without data.
package com.tuya.smart.android.user.api;

public interface IBooleanCallback {
    void onSuccess();

    void onError(String code, String error);
}
