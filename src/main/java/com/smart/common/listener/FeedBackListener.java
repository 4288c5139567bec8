/*
 * Reports a feedback request's outcome; onError takes the message first, then the code.
 */
package com.smart.common.listener;

/** The result of sending feedback. */
public interface FeedBackListener {
    void onSuccess();

    void onError(String message, String code);
}
