/*
 * Inflates a centred dialog and wires its OK and cancel buttons in the constructor, so the views
 * exist as soon as the dialog is built. The text setters hide a view whose text is empty and show
 * it otherwise. The protected views and dismissOnOkClick let subclasses restyle the buttons or
 * keep the dialog open on OK.
 */
package com.smart.app.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.smart.app.R;

/**
 * A centred question with OK and cancel. Either button closes the dialog, then tells the
 * listener.
 */
public class ConfirmDialog extends Dialog {
    protected final TextView tvTitle;
    protected final TextView tvContent;
    protected final TextView tvOk;
    protected final TextView tvCancel;
    protected final View vButtonLine;
    /**
     * When false, OK leaves the dialog open and only the listener is called; the cancel button
     * ignores this flag.
     */
    protected boolean dismissOnOkClick = true;
    private OnDialogClickListener listener;

    public ConfirmDialog(Context context) {
        super(context, R.style.universal_dialog);
        setContentView(R.layout.dialog_confirm);
        tvTitle = findViewById(R.id.tv_dialog_title);
        tvContent = findViewById(R.id.tv_dialog_content);
        tvOk = findViewById(R.id.tv_dialog_ok);
        tvCancel = findViewById(R.id.tv_dialog_cancel);
        vButtonLine = findViewById(R.id.v_dialog_button_line);
        tvOk.setOnClickListener(v -> {
            if (dismissOnOkClick) {
                dismiss();
            }
            if (listener != null) {
                listener.onOKClick();
            }
        });
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancelClick();
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        // Null and empty both hide the title, and any other text shows it again after an earlier
        // hide.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContent(CharSequence content) {
        tvContent.setText(content);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    /** Shows the title alone. */
    public void cancelContentShow() {
        // Only hides the view, so a later setContent with non-empty text shows it again.
        tvContent.setVisibility(View.GONE);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onOKClick();

        void onCancelClick();
    }
}
