/*
 * Reports a nickname change's outcome; onError takes the message first, then the code.
 */
package com.smart.common.listener;

/** The result of changing the nickname. */
public interface SetNickNameListener {
    void onSuccess();

    void onError(String message, String code);
}
