/*
 * Shows a bottom message with one OK button. The Builder puts the text into the arguments Bundle
 * and copies the cancel flags and the listener straight onto the new dialog. cancelOutSide is held
 * until onStart, when the underlying Dialog exists and can be told whether taps outside close it.
 */
package com.smart.app.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.app.R;
import com.smart.common.base.BaseBottomDialogFragment;

/**
 * A message with one OK button, which closes the dialog and tells the listener.
 */
public class TokenExpiredDialog extends BaseBottomDialogFragment {
    private static final String CONTENT = "content";
    private OnConfirmClickListener onConfirmClickListener;

    @Override
    protected int getContentViewResId() {
        return R.layout.dialog_token_expired;
    }

    /**
     * requireArguments throws unless the dialog came from the Builder or had its arguments set by
     * hand.
     */
    @Override
    protected void initView(View contentView) {
        ((TextView) contentView.findViewById(R.id.tv_token_content)).setText(requireArguments().getString(CONTENT));
        contentView.findViewById(R.id.btn_token_ok).setOnClickListener(v -> {
            dismiss();
            if (onConfirmClickListener != null) {
                onConfirmClickListener.confirm();
            }
        });
    }

    public interface OnConfirmClickListener {
        void confirm();
    }

    public static class Builder {
        private String content;
        private boolean cancelOutSide = true;
        private boolean cancelAble = true;
        private OnConfirmClickListener onConfirmClickListener;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelOutSide(boolean cancelOutSide) {
            this.cancelOutSide = cancelOutSide;
            return this;
        }

        public Builder setCancelAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        public Builder setOnConfirmClickListener(OnConfirmClickListener listener) {
            this.onConfirmClickListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog, so one Builder can yield several with the same settings.
         */
        public TokenExpiredDialog Build() {
            TokenExpiredDialog dialog = new TokenExpiredDialog();
            Bundle args = new Bundle();
            args.putString(CONTENT, content);
            dialog.setArguments(args);
            // A DialogFragment keeps this flag and applies it when its dialog is created, so
            // setting it before the dialog is shown takes effect.
            dialog.setCancelable(cancelAble);
            dialog.onConfirmClickListener = onConfirmClickListener;
            dialog.cancelOutSide = cancelOutSide;
            return dialog;
        }
    }

    private boolean cancelOutSide = true;

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment shows no dialog, so the flag is applied only when
        // one exists.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOutSide);
        }
    }
}
