/*
 * Reports a registration's outcome; unlike the edit listeners, failure takes the code first.
 */
package com.smart.common.listener;

/** The result of a registration. */
public interface VTRegisterListener {
    void onRegisterSuccess();

    void onRegisterFailed(String code, String msg);
}
