/*
 * Wires OK and the close mark of the bottom sheet to one shared click handler, which looks for a
 * listener only when a tap happens.
 */
package com.smart.app.view;

import android.view.View;

import com.smart.app.R;
import com.smart.common.base.BaseBottomDialogFragment;

/**
 * The device is offline: what to check, and OK. Both OK and the close mark call the listener, or
 * close the dialog without one.
 */
public class OfflineDialog extends BaseBottomDialogFragment {
    private OnClickListener onClickListener;

    @Override
    protected int getContentViewResId() {
        return R.layout.device_offline_dialog;
    }

    @Override
    protected void initView(View contentView) {
        // With a listener set, the sheet stays open unless the listener dismisses it, and the
        // listener may be set at any time before the tap.
        View.OnClickListener click = v -> {
            if (onClickListener != null) {
                onClickListener.onClick();
            } else {
                dismiss();
            }
        };
        contentView.findViewById(R.id.btn_ok).setOnClickListener(click);
        contentView.findViewById(R.id.iv_offline_close).setOnClickListener(click);
    }

    public void setonClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
