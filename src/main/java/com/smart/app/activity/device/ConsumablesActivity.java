/*
 * Shows how much life is left on three consumables of the sweeper and lets the user reset each
 * one. The first values come from the Tuya device cache once the sticky "current_device" event
 * delivers the device. Later values arrive as MsgEvent posts on the EventBus, which the activity
 * joins in onCreate and leaves in onDestroy. A reset button only records which reset data point is
 * pending and opens the confirmation dialog. Confirming the dialog sends that point with true
 * through KYSweeper.
 */
package com.smart.app.activity.device;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.device.GyroSweeper;
import com.smart.app.event.MsgEvent;
import com.smart.common.device.KYSweeper;
import com.smart.common.utils.BottomDialogHelper;
import com.smart.common.utils.ToastUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The remaining life of the gyroscope robot's side brush, main brush and filter (their data
 * points), each with a reset that sends the matching reset data point. Values follow the robot's
 * reports; a reported reset point confirms the reset.
 */
public class ConsumablesActivity extends BaseToolbarActivity {
    private TextView tvSideBrush, tvMainBrush, tvFilter;
    private Dialog resetDialog;
    /**
     * The reset data point waiting for confirmation. askReset sets it before the dialog shows, and
     * the confirm button reads it, so it always holds the point of the last reset button tapped.
     */
    private String resetDp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_consumables);
        setActivityTitle(getString(R.string.device_consumables));
        tvSideBrush = findViewById(R.id.tv_side_brush);
        tvMainBrush = findViewById(R.id.tv_main_brush);
        tvFilter = findViewById(R.id.tv_filter);
        findViewById(R.id.tv_reset_side_brush).setOnClickListener(v -> askReset(GyroSweeper.ResetEdgeBrush));
        findViewById(R.id.tv_reset_main_brush).setOnClickListener(v -> askReset(GyroSweeper.ResetRollBrush));
        findViewById(R.id.tv_reset_filter).setOnClickListener(v -> askReset(GyroSweeper.ResetFilterBrush));

        // One dialog is built here and reused for all three parts; only resetDp changes between
        // them.
        View layoutView = LayoutInflater.from(this).inflate(R.layout.dialog_consumables_reset, null);
        resetDialog = BottomDialogHelper.createDialog(this, layoutView);
        ((TextView) layoutView.findViewById(R.id.tv_dtitle)).setText(getString(R.string.device_reset_consumable_ask));
        layoutView.findViewById(R.id.tv_cancel).setOnClickListener(v -> resetDialog.dismiss());
        layoutView.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            resetDialog.dismiss();
            KYSweeper.getInstance().sendCommand(resetDp, true);
        });

        // The event is observed as sticky, so a device posted before this screen opened is still
        // delivered. Its id is looked up in the Tuya cache to get the current data points; if the
        // device is not in the cache, the texts stay as the layout has them.
        LiveEventBus.get("current_device", DeviceBean.class).observeSticky(this, deviceBean -> {
            DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceBean.getDevId());
            if (bean != null) {
                for (String dp : new String[]{GyroSweeper.edgebrush, GyroSweeper.roll_brush, GyroSweeper.filter_brush}) {
                    showValue(dp, bean.getDps().get(dp));
                }
            }
        });
        EventBus.getDefault().register(this);
    }

    private void askReset(String dp) {
        resetDp = dp;
        resetDialog.show();
    }

    private void showValue(String dp, Object value) {
        // Maps a data point to its text view. Any other point gives null and, like a null value,
        // leaves the screen unchanged, which is why onMsgEvent can pass every event here. For
        // example, a filter_brush event with value 80 fills the device_remaining text of tvFilter
        // with "80".
        TextView tv = dp.equals(GyroSweeper.edgebrush) ? tvSideBrush
                : dp.equals(GyroSweeper.roll_brush) ? tvMainBrush
                : dp.equals(GyroSweeper.filter_brush) ? tvFilter : null;
        if (tv != null && value != null) {
            tv.setText(getString(R.string.device_remaining, String.valueOf(value)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent) {
        String dp = msgEvent.getId();
        // A reset point reported back means the robot took the reset, and that only shows a toast.
        // The remaining life changes on screen when the robot reports the life point itself,
        // through the else branch.
        if (dp.equals(GyroSweeper.ResetEdgeBrush) || dp.equals(GyroSweeper.ResetRollBrush) || dp.equals(GyroSweeper.ResetFilterBrush)) {
            ToastUtil.showToast(this, getString(R.string.consumables_reset_success));
        } else {
            showValue(dp, msgEvent.getContent());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, so no MsgEvent reaches a screen that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
