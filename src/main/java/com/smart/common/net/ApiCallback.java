/*
 * One result per request: onSuccess with the parsed answer, or onFailure.
 */
package com.smart.common.net;

/** The result of an API request: the answer, or a failure code and message. */
public interface ApiCallback<T> {
    void onSuccess(T model);

    void onFailure(String code, String message);
}
