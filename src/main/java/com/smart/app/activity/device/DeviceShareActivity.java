/*
 * Lists the accounts a device is shared with and lets the user add or remove one. Every change
 * goes through SmartTuya and, on success, reloads the whole list with loadUsers instead of editing
 * single rows. The rows therefore always mirror the last list the SDK returned. Errors only show a
 * toast with the message and code and leave the list as it was.
 */
package com.smart.app.activity.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.family.FamilyManager;
import com.smart.app.utils.ProgressUtil;
import com.smart.common.device.SmartTuya;
import com.smart.common.utils.ToastUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts the device set on SmartTuya is shared with: shares it with one more account of the
 * user's region, or stops sharing it with one.
 */
public class DeviceShareActivity extends BaseToolbarActivity {
    private EditText etAccount;
    private LinearLayout llUsers;
    private TextView tvNone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_device_share);
        setActivityTitle(getString(R.string.device_share));
        etAccount = findViewById(R.id.et_share_account);
        llUsers = findViewById(R.id.ll_share_users);
        tvNone = findViewById(R.id.tv_share_none);
        findViewById(R.id.btn_share_add).setOnClickListener(v -> addShare());
        loadUsers();
    }

    /**
     * Fetches the shared users and redraws the rows on success. It runs at start and after every
     * successful add or remove.
     */
    private void loadUsers() {
        SmartTuya.getInstance().getSmartTuya().getShareUsers(new ITuyaResultCallback<List<SharedUserInfoBean>>() {
            @Override
            public void onSuccess(List<SharedUserInfoBean> users) {
                showUsers(users);
            }

            @Override
            public void onError(String code, String error) {
                ToastUtil.showToast(DeviceShareActivity.this, error + " " + code);
            }
        });
    }

    private void showUsers(List<SharedUserInfoBean> users) {
        // Old rows are removed first, so a reload replaces the list instead of adding to it. An
        // empty list shows tvNone instead.
        llUsers.removeAllViews();
        tvNone.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        for (SharedUserInfoBean user : users) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_share_user, llUsers, false);
            ((TextView) row.findViewById(R.id.tv_share_user)).setText(user.getUserName());
            // Each row's remove button captures that user's member id.
            row.findViewById(R.id.tv_share_remove).setOnClickListener(v -> removeShare(user.getMemberId()));
            llUsers.addView(row);
        }
    }

    private void addShare() {
        String account = etAccount.getText().toString().trim();
        // The country code is the logged-in user's phone code. The error code
        // "USER_DIFFIENT_COUNTRY" gets its own message below.
        String countryCode = TuyaHomeSdk.getUserInstance().getUser().getPhoneCode();
        ProgressUtil.showLoading(this, "");
        // Shares under the current home id from FamilyManager, with an empty list as the fourth
        // argument.
        SmartTuya.getInstance().getSmartTuya().addUserShare(FamilyManager.getInstance().getCurrentHomeId(),
                countryCode, account, new ArrayList<>(), new ITuyaResultCallback<SharedUserInfoBean>() {
                    @Override
                    public void onSuccess(SharedUserInfoBean user) {
                        ProgressUtil.hideLoading();
                        // The input is cleared only on success, so an account that failed stays in
                        // the field for editing.
                        etAccount.setText("");
                        loadUsers();
                    }

                    @Override
                    public void onError(String code, String error) {
                        ProgressUtil.hideLoading();
                        // Only that one code gets a localized message; any other failure shows the
                        // raw error and code.
                        ToastUtil.showToast(DeviceShareActivity.this, "USER_DIFFIENT_COUNTRY".equals(code)
                                ? getString(R.string.device_share_different_region) : error + " " + code);
                    }
                });
    }

    private void removeShare(long memberId) {
        ProgressUtil.showLoading(this, "");
        SmartTuya.getInstance().getSmartTuya().removeUserShare(memberId, new IResultCallback() {
            @Override
            public void onSuccess() {
                ProgressUtil.hideLoading();
                loadUsers();
            }

            @Override
            public void onError(String code, String error) {
                ProgressUtil.hideLoading();
                ToastUtil.showToast(DeviceShareActivity.this, error + " " + code);
            }
        });
    }
}
