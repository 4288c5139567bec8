/*
 * Receives the outcome of LoginWrapper's two-step sign-in; there are separate Tuya callbacks, so a
 * caller can tell an account failure from a device-cloud failure.
 */
package com.smart.common.login;

/**
 * The result of a sign-in: success once both the account and its Tuya account are signed in; a
 * failure of the account request (its code and message) or of the Tuya sign-in.
 */
public interface LoginListener {
    void onLoginSuccess(String tyUserName, String tyPass);

    void onLoginSuccessTuYa(String tyUserName, String tyPass, String countryCode);

    void onLoginFailedTuYa(String code, String msg);

    void onLoginFailed(String code, String msg);
}
