/*
 * Builds a bottom sheet that asks one question under an optional picture, with a confirm and a
 * cancel button. The Builder writes each value straight into the fields of one new dialog, and
 * initView copies them into the layout when the sheet's view is created, so every setter must run
 * before the dialog is shown. Either button closes the sheet first and only then calls the
 * matching listener method.
 */
package com.smart.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.app.R;
import com.smart.common.base.BaseBottomDialogFragment;

/** The bottom question with a picture, a title and the texts of its two buttons. */
public class BottomConfirmDialogWithLogo extends BaseBottomDialogFragment {
    private int logoId;
    private String title;
    private CharSequence content;
    private String confirm;
    private String cancel;
    private OnActionClickListener listener;

    @Override
    protected int getContentViewResId() {
        return R.layout.dialog_bottom_confirm_with_logo;
    }

    @Override
    protected void initView(View contentView) {
        // Zero means no picture was set, so the layout's own image is left in place.
        if (logoId != 0) {
            ((ImageView) contentView.findViewById(R.id.iv_bottom_logo)).setImageResource(logoId);
        }
        ((TextView) contentView.findViewById(R.id.tv_bottom_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.tv_bottom_content)).setText(content);
        TextView tvConfirm = contentView.findViewById(R.id.tv_bottom_confirm);
        TextView tvCancel = contentView.findViewById(R.id.tv_bottom_cancel);
        // A null label keeps the button text from the layout, while title and content are set even
        // when null, which leaves them blank.
        if (confirm != null) {
            tvConfirm.setText(confirm);
        }
        if (cancel != null) {
            tvCancel.setText(cancel);
        }
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public interface OnActionClickListener {
        void onConfirm();

        void onCancel();
    }

    public static class Builder {
        /**
         * Every setter targets this one instance, and build returns the same object each time, so
         * one Builder yields one dialog and setters called after build still change it.
         */
        private final BottomConfirmDialogWithLogo dialog = new BottomConfirmDialogWithLogo();

        public Builder setLogoId(int logoId) {
            dialog.logoId = logoId;
            return this;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            dialog.content = content;
            return this;
        }

        public Builder setConfirm(String confirm) {
            dialog.confirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            dialog.cancel = cancel;
            return this;
        }

        public Builder setOnActionClickListener(OnActionClickListener listener) {
            dialog.listener = listener;
            return this;
        }

        public BottomConfirmDialogWithLogo build() {
            return dialog;
        }
    }
}
