/*
 * Reports whether a verification code was sent, then counts the resend wait down to its end.
 */
package com.smart.common.listener;

/** A code request's result and the resend countdown, in seconds. */
public interface GetVerifityCodeListener {
    void OnVerifyCodeSendSuccess();

    void OnVerifyCodeSendFailed(String code, String msg);

    void OnCountDown(int count);

    void OnCountFinish();
}
