/*
 * Callback for an account lookup. Note that the failure hands over the message first and the code
 * second.
 */
package com.smart.common.reset;

/** Whether an account is registered, or why that could not be learnt. */
public interface CheckUser {
    void oncheckSccucess(boolean isExist);

    void oncheckFailed(String message, String code);
}
