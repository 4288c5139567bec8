/*
 * Bottom sheet that asks one question, with confirm and cancel. Its text and listeners are put
 * straight into the fragment's fields by the nested Builder, because Builder can reach them as a
 * nested class. Either button dismisses the sheet and then calls its listener if one was set.
 */
package com.smart.app.view;

import android.view.View;
import android.widget.TextView;

import com.smart.app.R;
import com.smart.common.base.BaseBottomDialogFragment;

/** A question at the bottom of the screen with confirm and cancel; either closes it. */
public class BottomConfirmDialog extends BaseBottomDialogFragment {
    /**
     * These values live only in fields, not in the arguments. Nothing here sets them except the
     * Builder, and only on the instance it built.
     */
    private String content;
    private OnConfirmClickListener onConfirmClickListener;
    private OnCancelClickListener onCancelClickListener;

    @Override
    protected int getContentViewResId() {
        return R.layout.dialog_bottom_confirm;
    }

    @Override
    protected void initView(View contentView) {
        ((TextView) contentView.findViewById(R.id.tv_bottom_content)).setText(content);
        contentView.findViewById(R.id.tv_bottom_confirm).setOnClickListener(v -> {
            // The dialog is closed before the listener runs, so the listener can open another
            // dialog without this one in the way.
            dismiss();
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirm();
            }
        });
        contentView.findViewById(R.id.tv_bottom_cancel).setOnClickListener(v -> {
            dismiss();
            if (onCancelClickListener != null) {
                onCancelClickListener.onCancel();
            }
        });
    }

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    public static class Builder {
        /**
         * The dialog is created with the builder, and build always returns this same instance, so
         * calling build twice gives one shared dialog.
         */
        private final BottomConfirmDialog dialog = new BottomConfirmDialog();

        public Builder setContent(String content) {
            dialog.content = content;
            return this;
        }

        public Builder setOnConfirmClickListener(OnConfirmClickListener listener) {
            dialog.onConfirmClickListener = listener;
            return this;
        }

        public Builder setOnCancelClickListener(OnCancelClickListener listener) {
            dialog.onCancelClickListener = listener;
            return this;
        }

        public BottomConfirmDialog build() {
            return dialog;
        }
    }
}
