/*
 * Builds a dialog around a caller's view with the BottomDialog style and animation, anchored to
 * the bottom at full width. An optional close listener takes over the back key.
 */
package com.smart.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.smart.common.R;

/** A dialog showing a view at the bottom of the screen, full width. */
public class BottomDialogHelper {

    public static Dialog createDialog(Context context, View view) {
        // Without a listener, the back key keeps the dialog's default handling and closes it.
        return createDialog(context, view, null);
    }

    /**
     * With a close listener, the back key calls it (with the dialog's view) instead of closing the
     * dialog, so the caller decides whether it may close.
     */
    public static Dialog createDialog(Context context, View view, View.OnClickListener closeListener) {
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // When getWindow returns null, the gravity, size and animation settings are skipped.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
        }
        if (closeListener != null) {
            dialog.setOnKeyListener((d, keyCode, event) -> {
                // The listener runs on the key's release only, so one press calls it once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    closeListener.onClick(view);
                    return true;
                }
                // The back key's press is consumed too, so default handling never sees it and
                // cannot close the dialog. Other keys return false and keep their default
                // handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
        }
        return dialog;
    }
}
