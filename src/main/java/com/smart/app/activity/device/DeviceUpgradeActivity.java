/*
 * Asks KYSweeper to check a device's firmware, then reacts only to "ota_upgrade" events on
 * "live_data_msg_event". A check result fills in the versions, progress events update the button,
 * and the end of an upgrade starts a new check so the screen shows the versions that follow. The
 * upgrade button stays hidden until a check finds a newer version; tapping it disables it and
 * starts the upgrade. deviceId must be set before any success or failure event, because those
 * recheck with it.
 */
package com.smart.app.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.view.ProgressButton;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.device.KYSweeper;
import com.smart.common.liveevent.LiveEventKey;
import com.smart.common.utils.ToastUtil;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * The robot's firmware (MCU and Wi-Fi module): the current versions, a newer one when there is one,
 * and its upgrade with progress. The device is the "DID" extra, else the current device.
 */
public class DeviceUpgradeActivity extends BaseToolbarActivity {
    private TextView tvMcu, tvWifi, tvNew, tvInfo;
    private ProgressButton btnUpgrade;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.dialog_device_firmware_upgrade_check);
        setActivityTitle(getString(R.string.device_firmware));
        tvMcu = findViewById(R.id.tv_verCurrent);
        tvWifi = findViewById(R.id.tv_wifi_verCurrent);
        tvNew = findViewById(R.id.tv_verNew);
        tvInfo = findViewById(R.id.tv_upgradeinfo);
        btnUpgrade = findViewById(R.id.btn_ok);
        // The button stays hidden until showVersions finds a newer version. The cancel button that
        // the dialog layout brings is never shown here.
        btnUpgrade.setVisibility(View.GONE);
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        btnUpgrade.setOnClickListener(v -> {
            // The button is disabled on tap, so a second tap cannot start another upgrade. Only
            // the next showVersions turns it back on.
            btnUpgrade.setEnabled(false);
            btnUpgrade.setText(getString(R.string.devcie_upgrading) + ":0%");
            KYSweeper.getInstance().startUpgrade();
        });

        // The observer is in place before the first firmware check is sent.
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).observe(this, event -> {
            if ("ota_upgrade".equals(event.getKey())) {
                onOtaEvent(event);
            }
        });
        deviceId = getIntent().getStringExtra("DID");
        if (deviceId != null) {
            KYSweeper.getInstance().checkFirmWareVer(deviceId);
        } else {
            // Without the extra, the sticky current device supplies the id, and every newly posted
            // current device starts a new check.
            LiveEventBus.get("current_device", DeviceBean.class).observeSticky(this, deviceBean -> {
                deviceId = deviceBean.getDevId();
                KYSweeper.getInstance().checkFirmWareVer(deviceId);
            });
        }
    }

    private void onOtaEvent(LiveDataMsgEvent event) {
        // The value is an OtaUpgrade kind, and the extra's type depends on it: a list of
        // UpgradeInfoBean after a check, an int percent during progress.
        switch ((LiveEventKey.OtaUpgrade) event.getValueWithType()) {
            case CHECK_UPGRADE_SUCCESS:
                showVersions(event.getExtraWithType());
                break;
            case UPGRADE_PROGRESS:
                int progress = event.getExtraWithType();
                btnUpgrade.setProgress(progress);
                btnUpgrade.setText(getString(R.string.devcie_upgrading) + ":" + progress + "%");
                break;
            case UPGRADE_SUCCESS:
                ToastUtil.showToast(this, getString(R.string.device_upgrade_success));
                KYSweeper.getInstance().checkFirmWareVer(deviceId);
                break;
            case UPGRADE_FAILED:
            case UPGRADE_FAILED_WITH_TEXT:
                ToastUtil.showToast(this, getString(R.string.device_upgrade_failed));
                KYSweeper.getInstance().checkFirmWareVer(deviceId);
                break;
            // A timeout only shows a toast; the button keeps its disabled state and last progress
            // text.
            case UPGRADE_TIME_OUT:
                ToastUtil.showToast(this, getString(R.string.network_tips_timeout));
                break;
            default:
                break;
        }
    }

    /**
     * Type 9 fills the MCU line and type 0 the Wi-Fi line; other types are skipped. Either type
     * with an upgradeStatus other than 0 counts as newer, and if both do, the later one in the
     * list wins. Example: [type 0 status 0, type 9 status 1] shows the MCU's new version with an
     * enabled "upgrade now" button. Status 2 would show the button disabled with the wait text.
     */
    private void showVersions(List<UpgradeInfoBean> list) {
        UpgradeInfoBean newer = null;
        for (UpgradeInfoBean bean : list) {
            if (bean.getType() == 9) {
                tvMcu.setText(getString(R.string.device_current_version_mcu) + ":" + bean.getCurrentVersion());
            } else if (bean.getType() == 0) {
                tvWifi.setText(getString(R.string.device_current_version_wifi) + ":" + bean.getCurrentVersion());
            }
            if ((bean.getType() == 9 || bean.getType() == 0) && bean.getUpgradeStatus() != 0) {
                newer = bean;
            }
        }
        if (newer == null) {
            tvNew.setText(getString(R.string.device_no_new_version));
            tvInfo.setText("");
            btnUpgrade.setVisibility(View.GONE);
            return;
        }
        tvNew.setText(getString(newer.getType() == 9 ? R.string.device_new_version_mcu : R.string.device_new_version_wifi)
                + ":" + newer.getVersion());
        tvInfo.setText(newer.getDesc());
        btnUpgrade.setVisibility(View.VISIBLE);
        btnUpgrade.setEnabled(newer.getUpgradeStatus() == 1);
        // Progress goes back to 0, so a finished or failed upgrade does not leave its old bar on
        // the next offer.
        btnUpgrade.setProgress(0);
        btnUpgrade.setText(getString(newer.getUpgradeStatus() == 1 ? R.string.device_upgrade_now : R.string.device_upgrading_wait));
    }
}
