/*
 * Shows a message dialog that takes all its settings from a Builder. build() attaches the builder
 * itself to a new dialog. onCreateView reads the builder to fill the layout and wire the buttons,
 * and onStart applies the outside-touch flag once the Dialog exists. The builder is shared, not
 * copied, so changes made to it after build() but before the view is created still take effect. A
 * fragment that the framework recreates through the empty constructor gets a fresh default
 * Builder, because nothing is saved to the Bundle.
 */
package com.smart.common.widget;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.smart.common.R;

/**
 * A centred message dialog. Type 1 (the default) asks, with cancel and confirm; type 2 only
 * tells, with a single confirm button. Either button closes it, then runs its listener.
 */
public class CommonConfirmDialog extends DialogFragment {
    /**
     * Replaced by build(). The default only matters when the framework creates the fragment,
     * giving type 1, a title shown when present and the layout's own texts.
     */
    private Builder builder = new Builder();
    /**
     * Null keeps the layout's confirm colour. It is boxed so that any int colour, zero included,
     * can be told apart from "unset".
     */
    private Integer confirmColor;

    public CommonConfirmDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus the app's dialog style, so the inflated layout alone draws the dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.universal_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_confirm, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_common_title);
        TextView tvContent = view.findViewById(R.id.tv_common_content);
        TextView tvCancel = view.findViewById(R.id.tv_common_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_common_confirm);
        View line = view.findViewById(R.id.v_common_button_line);

        // Hidden on request or when empty: setShowTitle(true) with no title still hides it.
        tvTitle.setVisibility(builder.showTitle && !TextUtils.isEmpty(builder.title) ? View.VISIBLE : View.GONE);
        tvTitle.setText(builder.title);
        tvContent.setText(builder.content);
        if (builder.boldContent) {
            tvContent.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // A null or empty text keeps the layout's default label for that button.
        if (!TextUtils.isEmpty(builder.cancel)) {
            tvCancel.setText(builder.cancel);
        }
        if (!TextUtils.isEmpty(builder.confirm)) {
            tvConfirm.setText(builder.confirm);
        }
        if (confirmColor != null) {
            tvConfirm.setTextColor(confirmColor);
        }
        // Type 2 hides cancel and the divider between the buttons; every other value keeps both.
        if (builder.type == 2) {
            tvCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        // The dialog is dismissed before the listener runs. With no listener the button only
        // closes it.
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (builder.onCancelClickListener != null) {
                builder.onCancelClickListener.onCancel();
            }
        });
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if (builder.onConfirmClickListener != null) {
                builder.onConfirmClickListener.onConfirm();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Set here because getDialog() is only available once the fragment has made its
            // Dialog. The default false means taps outside do not close it.
            getDialog().setCanceledOnTouchOutside(builder.cancelOutSide);
        }
    }

    /** The confirm button's text colour (a colour value, not a resource). */
    public void setConfirmColor(int color) {
        // Read only in onCreateView, so a call after the view is built does not recolour it.
        confirmColor = color;
    }

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    public static class Builder {
        /**
         * Compared only against 2, so any value other than 2 behaves like type 1.
         */
        private int type = 1;
        private boolean cancelOutSide;
        private boolean showTitle = true;
        private boolean boldContent;
        private String title;
        private CharSequence content;
        private String cancel;
        private String confirm;
        private OnConfirmClickListener onConfirmClickListener;
        private OnCancelClickListener onCancelClickListener;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setCancelOutSide(boolean cancelOutSide) {
            this.cancelOutSide = cancelOutSide;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public Builder setBoldContent(boolean boldContent) {
            this.boldContent = boldContent;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setConfirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setOnConfirmClickListener(OnConfirmClickListener listener) {
            this.onConfirmClickListener = listener;
            return this;
        }

        public Builder setOnCancelClickListener(OnCancelClickListener listener) {
            this.onCancelClickListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog sharing this builder, so dialogs built from one builder
         * also see later changes to it.
         */
        public CommonConfirmDialog build() {
            CommonConfirmDialog dialog = new CommonConfirmDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
