/*
 * Subclasses supply a layout id and initView. onCreate sets the no-title BottomDialog style.
 * onCreateView inflates the layout without attaching it and passes it to initView before returning
 * it. onStart then pins the dialog window to the bottom at full width and wrap-content height,
 * with the BottomDialog_Animation transitions.
 */
package com.smart.common.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.smart.common.R;

/** A dialog sliding up from the bottom, full width; subclasses give its layout and fill it. */
public abstract class BaseBottomDialogFragment extends DialogFragment {

    protected abstract int getContentViewResId();

    protected abstract void initView(View contentView);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without being attached to the container, because the dialog
        // framework attaches the returned view itself.
        View view = inflater.inflate(getContentViewResId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog. In that case the window
        // settings are skipped.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // This is set in onStart, after the dialog window exists, so it applies every time the
            // dialog starts.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
        }
    }
}
