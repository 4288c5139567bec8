/*
 * Checks the trimmed name and the network, shows a loading indicator, and asks SmartTuya's device
 * to rename itself. Both callbacks hide the loading. On success the screen returns RESULT_OK and
 * closes. On failure it stays open with the typed name, so the user can try again.
 */
package com.smart.app.activity.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.utils.ProgressUtil;
import com.smart.common.device.SmartTuya;
import com.smart.common.utils.RegexUtil;
import com.smart.common.utils.ToastUtil;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * Renames the device set on SmartTuya; the "NAME" extra is the current name. The screen closes once
 * the device has its new name, and the screen under it reads the name again when it comes back.
 */
public class DeviceReNameActivity extends BaseToolbarActivity {
    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_device_rename);
        setActivityTitle(getString(R.string.device_name));
        etName = findViewById(R.id.et_device_name);
        etName.setText(getIntent().getStringExtra("NAME"));
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        // The name is trimmed, so a name of spaces only counts as empty and is refused.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, getString(R.string.device_rename_empty));
            return;
        }
        // When the network check returns false, nothing is sent and the loading is never shown.
        if (!RegexUtil.networkIsConnected(this, R.string.network_disable_check_now, 0)) {
            return;
        }
        ProgressUtil.showLoading(this, "");
        SmartTuya.getInstance().getSmartTuya().reNameDevice(name, new IResultCallback() {
            @Override
            public void onSuccess() {
                ProgressUtil.hideLoading();
                // RESULT_OK tells a caller that started this screen for a result that the rename
                // went through.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String code, String error) {
                ProgressUtil.hideLoading();
                ToastUtil.showToast(DeviceReNameActivity.this, error + " " + code);
            }
        });
    }
}
