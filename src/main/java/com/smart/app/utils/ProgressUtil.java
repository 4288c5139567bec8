/*
 * Keeps at most one loading dialog in a static field. showLoading always hides the previous dialog
 * first, hideLoading clears the field before dismissing, and isShowLoading reports whether the
 * stored dialog is still visible.
 */
package com.smart.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.smart.app.R;

/** The one loading indicator of the app: a small dialog with an optional message. */
public class ProgressUtil {
    private static Dialog loadingDialog;

    public static void showLoading(Context context, String msg) {
        // Without this, a second call would leave the first dialog on screen with no reference
        // left to close it.
        hideLoading();
        Dialog dialog = new Dialog(context, R.style.universal_dialog);
        dialog.setContentView(R.layout.dialog_loading);
        // The dialog cannot be cancelled with back or an outside tap, so only hideLoading or a new
        // showLoading removes it.
        dialog.setCancelable(false);
        TextView tvMsg = dialog.findViewById(R.id.tv_loading_msg);
        tvMsg.setText(msg);
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        dialog.show();
        loadingDialog = dialog;
    }

    public static void hideLoading() {
        Dialog dialog = loadingDialog;
        // The field is cleared before dismiss, so even a dismiss that throws leaves no stale
        // dialog stored.
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the screen that showed it is already gone
            }
        }
    }

    public static boolean isShowLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }
}
