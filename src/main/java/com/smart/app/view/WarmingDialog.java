/*
 * Inflates a centred one-button alert and sends both of its exits to a listener. With a listener
 * set, OK only calls onOKClick and the listener must close the dialog; without one, OK closes it.
 * Back or an outside tap cancels the dialog, which calls onCancelClick, while a dismiss from code
 * does not.
 */
package com.smart.app.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.smart.app.R;

/** A centred alert from the robot (a fault, a missing part) with one button. */
public class WarmingDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private OnDialogClickListener listener;

    public WarmingDialog(Context context) {
        super(context, R.style.universal_dialog);
        setContentView(R.layout.dialog_warming);
        tvTitle = findViewById(R.id.tv_warming_title);
        tvContent = findViewById(R.id.tv_warming_content);
        findViewById(R.id.tv_warming_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onOKClick();
            } else {
                dismiss();
            }
        });
        setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancelClick();
            }
        });
    }

    /**
     * Unlike ConfirmDialog, empty text does not hide the title or the content view.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void onOKClick();

        void onCancelClick();
    }
}
