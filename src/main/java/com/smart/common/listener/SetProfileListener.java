/*
 * Reports an avatar change; success carries the new head URL, and failure gives the message, then
 * the code.
 */
package com.smart.common.listener;

/** The result of changing the avatar: its new URL. */
public interface SetProfileListener {
    void onSuccess(String headUrl);

    void onError(String message, String code);
}
