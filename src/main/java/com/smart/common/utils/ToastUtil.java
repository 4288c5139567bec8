/*
 * Shows short toasts. The error variant uses the application context, so it needs no screen.
 */
package com.smart.common.utils;

import android.content.Context;
import android.widget.Toast;

import com.smart.common.base.BaseApplication;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** An SDK error: its message and its code. */
    public static void showErrorMsgToast(String msg, String code) {
        // Message and code are joined by one space: "Failed" and "E1" show "Failed E1".
        showToast(BaseApplication.getAppContext(), msg + " " + code);
    }
}
