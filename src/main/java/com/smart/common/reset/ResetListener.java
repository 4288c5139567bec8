/*
 * Adds the two outcomes of the reset request to the verification-code callbacks. Failures carry
 * the code, then the message.
 */
package com.smart.common.reset;

import com.smart.common.listener.GetVerifityCodeListener;

/** The code request and countdown of a password reset, and the reset's result. */
public interface ResetListener extends GetVerifityCodeListener {
    void OnResetSuccess();

    void OnResetFailed(String code, String msg);
}
