/*
 * Passes its arguments straight to the SDK's loginOrRegisterWithUid; the outcome arrives only
 * through the callback, since login returns nothing.
 */
package com.smart.app.login.presenter;

import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

/** Signs the account's Tuya user in to the device cloud (the account is created there on first use). */
public class TuyaLogin {

    public void login(String countryCode, String uid, String password, ILoginCallback callback) {
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid(countryCode, uid, password, callback);
    }
}
