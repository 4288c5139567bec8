/*
 * Shows a centred tip dialog with two action buttons and an optional underlined link, all
 * configured through the nested Builder. Each tap dismisses the dialog first and then calls the
 * matching method on the Builder's listener, if one is set. The Builder instance is kept by
 * reference and read when the views are built and when the dialog starts. onStart runs after
 * onActivityCreated, so the touch-outside setting from the Builder replaces the false value set
 * there. The window is sized to 85% of the screen width, and its height wraps the content.
 */
package com.smart.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.smart.app.R;

public class Wifi5GtTipDialog extends DialogFragment {
    /**
     * Both constructors assign this field, and the no-argument one passes a fresh Builder. The
     * dialog reads the same object that build() was called on, so a change made to that Builder
     * before onCreateView or onStart runs is still picked up.
     */
    private Builder builder;

    /** Used when the system recreates the dialog: the Builder's defaults and no listener. */
    public Wifi5GtTipDialog() {
        this(new Builder());
    }

    public Wifi5GtTipDialog(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the framework creates the Dialog. With
        // STYLE_NO_FRAME the window has no frame, and the universal_dialog theme supplies the
        // look.
        setStyle(DialogFragment.STYLE_NO_FRAME,R.style.universal_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // In the fragment lifecycle this runs after onActivityCreated, so the Builder's
        // cancelOutSide value replaces the false set there. With the default Builder, outside taps
        // do not cancel the dialog.
        this.getDialog().setCanceledOnTouchOutside(builder.cancelOutSide);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window dialogWindow = this.getDialog().getWindow();
        // This value lasts only until onStart, which applies the Builder's setting.
        getDialog().setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        DisplayMetrics d = this.getResources().getDisplayMetrics();
        // The width is truncated by the int cast. For example, a 1080 px wide display gives 1080 ×
        // 0.85 = 918 px.
        p.width = (int) (d.widthPixels * 0.85);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(p);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wifi_5g, container,false);
        initView(v);
        return v;
    }

    protected void initView(View v) {
        v.findViewById(R.id.tv_go_on).setOnClickListener(new View.OnClickListener() {//继续配网
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener cannot rely on
                // the dialog still being shown. If no listener is set, the tap only closes the
                // dialog.
                dismiss();
                if(builder.onConfirmClickListener != null){
                    builder.onConfirmClickListener.onGoOn();
                }
            }
        });
        v.findViewById(R.id.tv_switch_wifi).setOnClickListener(new View.OnClickListener() {//手动切换到2.4G
            @Override
            public void onClick(View v) {
                dismiss();
                if(builder.onConfirmClickListener != null){
                    builder.onConfirmClickListener.onSwitchWifi();
                }
            }
        });

        TextView tvDeal = v.findViewById(R.id.tv_5g_deal);//处理方式
        if(builder.isShowDeal){
            tvDeal.setVisibility(View.VISIBLE);
            // setFlags replaces the paint's whole flag set with the underline flag only.
            tvDeal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // This looks up the same view as tvDeal. The click listener is attached only when the
            // link is shown.
            v.findViewById(R.id.tv_5g_deal).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(builder.onConfirmClickListener != null){
                        builder.onConfirmClickListener.showDealMethod();
                    }
                }
            });
        }else{
            // GONE also removes the view's space from the layout, not just its drawing.
            tvDeal.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults are: outside taps do not cancel, the link is shown, and there is no listener. Every
     * setter returns this so calls can be chained. build() hands this same Builder to the dialog
     * rather than a copy.
     */
    public static class Builder{
        private boolean cancelOutSide = false;
        private boolean isShowDeal = true;
        private OnConfirmClickListener onConfirmClickListener;

        public Builder setCancelOutSide(boolean cancelOutSide) {
            this.cancelOutSide = cancelOutSide;
            return this;
        }

        public Builder setIsShowDeal(boolean isShowDeal) {
            this.isShowDeal = isShowDeal;
            return this;
        }

        public Builder setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener){
            this.onConfirmClickListener = onConfirmClickListener;
            return this;
        }

        public Wifi5GtTipDialog build(){
            return new Wifi5GtTipDialog(this);
        }
    }

    /**
     * Each method matches one tappable view. It is called only after dismiss(), and only if a
     * listener was set on the Builder.
     */
    public interface OnConfirmClickListener {
        void onGoOn(); //继续配网
        void onSwitchWifi(); //手动切换到2.4G
        void showDealMethod(); //处理方式
    }
}
