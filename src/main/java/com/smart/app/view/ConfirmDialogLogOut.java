/*
 * Adds setters to the confirm dialog that change the buttons' texts and the OK colour, hide
 * cancel, and set the flag that the parent's OK handler reads to decide whether to close.
 */
package com.smart.app.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * The confirm dialog with its buttons' texts and colour set by the caller, an optional single
 * button, and a content that may hold links.
 */
public class ConfirmDialogLogOut extends ConfirmDialog {

    public ConfirmDialogLogOut(Context context) {
        super(context);
        // Without this movement method, clickable spans in the content passed to setContent would
        // not react to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOkBtnText(String text) {
        tvOk.setText(text);
    }

    public void setCancelBtnText(String text) {
        tvCancel.setText(text);
    }

    /**
     * Takes a colour resource id, resolved against the dialog's context, not a colour value.
     */
    public void setOkBtnColor(@ColorRes int color) {
        tvOk.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /** Leaves OK as the only button. */
    public void hideCancelBtn() {
        tvCancel.setVisibility(View.GONE);
        vButtonLine.setVisibility(View.GONE);
    }

    /** Whether OK closes the dialog (it does unless told otherwise). */
    public void setDismissMissOnOkClick(boolean dismiss) {
        dismissOnOkClick = dismiss;
    }
}
