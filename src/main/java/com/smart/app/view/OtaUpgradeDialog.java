/*
 * Shows an upgrade offer for the device firmware described by the dialog's arguments and follows
 * the upgrade until it ends. initView fills in the versions and notes, makes the button start the
 * upgrade through SmartTuya, and listens on the live event bus for the ota_upgrade progress,
 * success, failure and timeout events. Each end state shows a toast and closes the sheet.
 * upgrading puts the sheet into its busy state, and onStart and onDismiss report its visibility to
 * the rest of the app.
 */
package com.smart.app.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.R;
import com.smart.common.base.BaseBottomDialogFragment;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.device.SmartTuya;
import com.smart.common.liveevent.LiveEventKey;
import com.smart.common.utils.ToastUtil;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;

/**
 * Offers the firmware of the "upgrade_info" argument (an UpgradeInfoBean) and runs the upgrade on
 * the device set on SmartTuya, showing its progress. A mandatory upgrade (upgradeType 2) cannot
 * be dismissed. Its showing and closing are posted on "dialog_status_change" with the name of the
 * screen under it.
 */
public class OtaUpgradeDialog extends BaseBottomDialogFragment {
    private ProgressButton btnUpgrade;
    private TextView tvCancel;

    @Override
    protected int getContentViewResId() {
        return R.layout.dialog_device_firmware_upgrade_check;
    }

    @Override
    protected void initView(View contentView) {
        // requireArguments throws if the dialog was created without arguments, so callers must set
        // upgrade_info before showing it.
        UpgradeInfoBean info = (UpgradeInfoBean) requireArguments().getSerializable("upgrade_info");
        // Type 9 picks the MCU version strings, and any other type picks the Wi-Fi ones.
        boolean isMcu = info.getType() == 9;
        ((TextView) contentView.findViewById(R.id.tv_verCurrent)).setText(getString(isMcu
                ? R.string.device_current_version_mcu : R.string.device_current_version_wifi) + ":" + info.getCurrentVersion());
        contentView.findViewById(R.id.tv_wifi_verCurrent).setVisibility(View.GONE);
        ((TextView) contentView.findViewById(R.id.tv_verNew)).setText(getString(isMcu
                ? R.string.device_new_version_mcu : R.string.device_new_version_wifi) + ":" + info.getVersion());
        ((TextView) contentView.findViewById(R.id.tv_upgradeinfo)).setText(info.getDesc());
        btnUpgrade = contentView.findViewById(R.id.btn_ok);
        tvCancel = contentView.findViewById(R.id.tv_cancel);
        boolean mandatory = info.getUpgradeType() == 2;
        // Non-cancelable blocks the back key and outside taps, and the hidden cancel button
        // removes the last way out.
        setCancelable(!mandatory);
        tvCancel.setVisibility(mandatory ? View.GONE : View.VISIBLE);
        tvCancel.setOnClickListener(v -> dismiss());
        // Status 2 opens the sheet already busy, with the button disabled and a waiting text
        // instead of a percentage.
        if (info.getUpgradeStatus() == 2) {
            upgrading(getString(R.string.device_upgrading_wait));
        }
        btnUpgrade.setOnClickListener(v -> {
            // The button is disabled first, which keeps a second tap from starting the upgrade
            // again.
            upgrading(getString(R.string.devcie_upgrading) + ":0%");
            SmartTuya.getInstance().getSmartTuya().startOta();
        });
        // With the fragment as lifecycle owner, the subscription is removed when the dialog is
        // destroyed.
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).observe(this, event -> {
            if (!"ota_upgrade".equals(event.getKey())) {
                return;
            }
            switch ((LiveEventKey.OtaUpgrade) event.getValueWithType()) {
                case UPGRADE_PROGRESS:
                    // The extra carries the percent; ProgressButton clamps it, so 45 fills 45% of
                    // the width and the text shows 45%.
                    int progress = event.getExtraWithType();
                    btnUpgrade.setProgress(progress);
                    btnUpgrade.setText(getString(R.string.devcie_upgrading) + ":" + progress + "%");
                    break;
                case UPGRADE_SUCCESS:
                    ToastUtil.showToast(requireContext(), getString(R.string.device_upgrade_success));
                    // dismissAllowingStateLoss lets the sheet close even when the result arrives
                    // after the host has saved its state.
                    dismissAllowingStateLoss();
                    break;
                case UPGRADE_FAILED:
                // Both failure events show the same generic message, and any text carried with the
                // second is not used.
                case UPGRADE_FAILED_WITH_TEXT:
                    ToastUtil.showToast(requireContext(), getString(R.string.device_upgrade_failed));
                    dismissAllowingStateLoss();
                    break;
                case UPGRADE_TIME_OUT:
                    ToastUtil.showToast(requireContext(), getString(R.string.network_tips_timeout));
                    dismissAllowingStateLoss();
                    break;
                default:
                    break;
            }
        });
    }

    private void upgrading(String text) {
        btnUpgrade.setEnabled(false);
        btnUpgrade.setText(text);
        // INVISIBLE rather than GONE keeps the button row's layout in place while cancel is
        // unavailable.
        tvCancel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so returning from the background posts true again.
        postStatus(true);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        postStatus(false);
    }

    private void postStatus(boolean showing) {
        if (getActivity() != null) {
            LiveEventBus.get("dialog_status_change", LiveDataMsgEvent.class)
                    .post(new LiveDataMsgEvent("dialog_status_change", showing, getActivity().getClass().getSimpleName()));
        }
    }
}
