/*
 * The Next button sends the typed SSID and password to the view model, which answers on two
 * LiveData: a check state, and then, after getToken, a token result. onCheck turns the check code
 * into a dialog or goes straight on, and onToken opens the next screen with the SSID, password and
 * token as extras. Passwords are stored per SSID in shared preferences and refilled when the
 * screen resumes on a different network.
 */
package com.smart.fryer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.utils.ProgressUtil;
import com.smart.app.view.ConfirmDialog;
import com.smart.app.view.Wifi5GtTipDialog;
import com.smart.common.config.DataHolder;
import com.smart.common.utils.LanguageUtils;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.common.utils.ToastUtil;
import com.smart.common.widget.CommonConfirmDialog;
import com.smart.config.activity.ApModeNoticeActivity;
import com.smart.config.activity.WifiConfigActivity;
import com.smart.fryer.data.model.GetTokenResult;
import com.smart.fryer.data.model.GetTokenState;
import com.smart.fryer.data.model.ScanDeviceInfo;
import com.smart.fryer.viewmodel.AddFryerDeviceViewModel;
import com.tuya.smart.android.device.utils.WiFiUtil;

/**
 * The Wi-Fi the fryer is to join. With a pairing token, a fryer found over Bluetooth (BLE_MODE,
 * extra "scanDeviceInfo") is paired at once; in AP_MODE the phone first joins the fryer's hotspot.
 */
public class AddFryerDeviceWifiActivity extends BaseToolbarActivity {
    public static final String CONFIG_MODE = "config_mode";
    /**
     * AP_MODE is also the mode used when the intent has no CONFIG_MODE extra.
     */
    public static final int AP_MODE = 1;
    public static final int BLE_MODE = 2;

    private EditText ssidText;
    private EditText pwdText;
    private int mode;
    private AddFryerDeviceViewModel viewModel;
    private String ssid;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_add_fryer_device_wifi);
        setActivityTitle(getString(com.smart.fryer.R.string.home_device_addition));
        mode = getIntent().getIntExtra(CONFIG_MODE, AP_MODE);
        ssidText = findViewById(R.id.et_wifi_ssid);
        pwdText = findViewById(R.id.et_wifi_pwd);
        Button next = findViewById(R.id.btn_gonext);
        viewModel = new ViewModelProvider(this).get(AddFryerDeviceViewModel.class);
        // Both observers follow the activity lifecycle, so a value that arrives while the activity
        // is stopped is delivered when it starts again.
        viewModel.getGetTokenState().observe(this, this::onCheck);
        viewModel.getGetTokenResult().observe(this, this::onToken);
        // The SSID is trimmed but the password is sent as typed, so leading or trailing spaces
        // stay part of it.
        next.setOnClickListener(v -> viewModel.onConnect(ssidText.getText().toString().trim(), pwdText.getText().toString()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so returning from Wi-Fi settings picks up the new network.
        String current = WiFiUtil.getCurrentSSID(this);
        // An SSID the system reports as unknown is shown blank.
        if (current.contains("unknow")) current = "";
        // The stored password is loaded only when the network has changed, so a password typed for
        // the same network is not overwritten.
        if (!ssidText.getText().toString().equals(current)) {
            pwdText.setText(SharedPreferencesUtil.getString(this, current, ""));
        }
        ssidText.setText(current);
    }

    private void onCheck(GetTokenState state) {
        // Kept in fields because onToken puts them into the next screen's extras.
        ssid = state.getSsid();
        pwd = state.getPassword();
        if (state.getCode() == 0) {
            // Code 0 only shows a tip and stops; the user has to fix the input and press Next
            // again.
            new CommonConfirmDialog.Builder().setType(2).setCancelOutSide(true).setShowTitle(false).setBoldContent(true)
                    .setContent(getString(R.string.connection_toast_name_empty)).build()
                    .show(getSupportFragmentManager(), "ssid_empty_tip");
        } else if (state.getCode() == 2) {
            // Touching outside does not close this dialog, so the user must choose. Going on
            // requests the token on the current network anyway.
            new Wifi5GtTipDialog.Builder().setCancelOutSide(false).setOnConfirmClickListener(new Wifi5GtTipDialog.OnConfirmClickListener() {
                @Override
                public void onGoOn() {
                    getToken();
                }

                @Override
                public void onSwitchWifi() {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }

                @Override
                public void showDealMethod() {
                    ActivityUtils.gotoWebsiteWarrantyActivity(AddFryerDeviceWifiActivity.this, getString(R.string.device_add_wifi_notes),
                            LanguageUtils.getMultiLanguageUrl(DataHolder.getInstance().getAppConfig().getUrl().getConfig_device_attentions()));
                }
            }).build().show(getSupportFragmentManager(), "wifi_5g");
        } else if (state.getCode() == 1) {
            // Code 1 asks whether to go on: OK requests the token, cancel only closes the dialog.
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(getString(R.string.common_password_not_yet_continue));
            dialog.setContent("");
            dialog.cancelContentShow();
            dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onOKClick() {
                    dialog.dismiss();
                    getToken();
                }

                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Only this branch saves the password, so networks accepted through one of the dialogs
            // are not remembered.
            SharedPreferencesUtil.putString(this, ssid, pwd);
            getToken();
        }
    }

    private void getToken() {
        // onToken hides this loading indicator for both outcomes.
        ProgressUtil.showLoading(this, "");
        viewModel.getToken();
    }

    private void onToken(GetTokenResult result) {
        ProgressUtil.hideLoading();
        if (!result.isSuccess()) {
            // Code 103 gets a network message; any other failure shows its code as is.
            ToastUtil.showToast(this, "103".equals(result.getCode()) ? getString(R.string.network_disable_check_now) : result.getCode());
            return;
        }
        Intent intent;
        // BLE mode goes straight to pairing with the scanned device and its product id, while AP
        // mode goes to the hotspot notice first.
        if (mode == BLE_MODE) {
            ScanDeviceInfo info = (ScanDeviceInfo) getIntent().getSerializableExtra("scanDeviceInfo");
            intent = new Intent(this, WifiConfigActivity.class);
            intent.putExtra("config_mode", 3);
            intent.putExtra("config_scan_bean", info);
            intent.putExtra("config_pid", info.getProductId());
        } else {
            intent = new Intent(this, ApModeNoticeActivity.class);
        }
        intent.putExtra("config_ssid", ssid);
        intent.putExtra("config_pwd", pwd);
        intent.putExtra("config_token", result.getToken());
        ActivityUtils.startActivity(this, intent, 0, false);
    }
}
