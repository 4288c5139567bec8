/*
 * Collects the Wi-Fi name and password a device should join, then fetches a pairing token and
 * passes all three to the next pairing screen. Each start checks that fine location permission is
 * held and that location is on. onResume reads the current SSID into the name field, together with
 * any password saved under that SSID. The next button validates the input, may go through a 5G
 * warning or an empty-password confirmation, saves the password under the SSID, and calls
 * getTokenForConfigDevice. Its success callback stores mToken and runs goNextStep. CONFIG_MODE is
 * read once from the intent and picks the tracking names and the target activity.
 */
package com.smart.app.activity.add;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.family.FamilyManager;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.utils.ProgressUtil;
import com.smart.app.utils.UnicodeUtils;
import com.smart.app.view.ConfirmDialog;
import com.smart.app.view.ConfirmDialogLogOut;
import com.smart.app.view.Wifi5GtTipDialog;
import com.smart.common.config.DataHolder;
import com.smart.common.utils.LanguageUtils;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.RegexUtil;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.common.utils.ToastUtil;
import com.smart.common.widget.CommonConfirmDialog;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AddDeviceWifiActivity extends BaseToolbarActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Pairing mode from the launching intent, 0 if the extra is absent. It is compared against
     * AP_MODE and EC_MODE; a value matching neither makes goNextStep start nothing.
     */
    private int CONFIG_MODE;
    /**
     * Set only by the token success callback, and read by goNextStep straight after.
     */
    private String mToken;
    /**
     * mSSID and mPASS are trimmed copies taken when the next button is pressed. The 5G dialog and
     * goNextStep read these, not the fields, so edits made after the press are not used.
     */
    private String mSSID;
    private String mPASS;
    private EditText et_wifi_ssid, et_wifi_pass;
    private ImageView set_wifi, set_eye;
    private Button btn_gonext;
    private RelativeLayout layout_pass, layout_name, layout_theme;
    private TextView tip6, tip7;
    private final int PERMISSION_CODE_LOCATION = 18;
    /**
     * Built on first need and then reused, so repeated checks show one dialog instead of stacking
     * new ones.
     */
    private CommonConfirmDialog mGPSShowDialog = null;
    /**
     * false means the password is masked; the eye icon flips it.
     */
    boolean isPassShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_add_device_wifi);
        setActivityTitle(getResources().getString(R.string.home_device_addition));
        CONFIG_MODE = getIntent().getIntExtra(AddDeviceModeActivity.CONFIG_MODE, 0);
        initView();
        if (CONFIG_MODE == AddDeviceModeActivity.AP_MODE) {
            SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "ApMode-", "EnterWifiPwd-"});
        } else {
            SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "CommonPage-", "EnterWifiPwd-"});
        }
        LogUtil.logggerD(TAG, "onCreate------------->");
    }

    /**
     * gps状态检测及设置
     */
    @AfterPermissionGranted(PERMISSION_CODE_LOCATION)
    private void checkGPS() {
        // Reached from checkLocationPermission when the permission is already held, or through
        // EasyPermissions after a grant.
        boolean gpsOpen = checkGpsIsOpen();
        if (!gpsOpen) {
            goSetGps();
        }
    }

    private boolean checkGpsIsOpen() {
        LocationManager myLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider counts as on, so the settings prompt appears only
        // when both are disabled.
        return myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || myLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 进入系统设置界面
     */
    private void goSetGps() {
        if (mGPSShowDialog == null) {
            // Confirm opens the system location source settings.
            mGPSShowDialog = new CommonConfirmDialog.Builder()
                    .setContent(getResources().getString(R.string.device_add_request_location_permission_tips))
                    .setCancel(getResources().getString(R.string.common_cancel))
                    .setConfirm(getResources().getString(R.string.common_confirm))
                    .setShowTitle(false)
                    .setOnConfirmClickListener(() -> startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1))
                    .build();
            mGPSShowDialog.setConfirmColor(getResources().getColor(R.color.color_theme));
        }
        // Shown when location is found off and the dialog is not up already. Because onStart
        // re-runs the check, coming back from location settings with location still off shows it
        // again.
        if (!mGPSShowDialog.isAdded()) mGPSShowDialog.show(getSupportFragmentManager(), "gps");
    }


    private void initView() {
        setIsText(true);
        et_wifi_ssid = findViewById(R.id.et_wifi_ssid);
        et_wifi_pass = findViewById(R.id.et_wifi_pass);
        set_wifi = findViewById(R.id.set_wifi);
        set_eye = findViewById(R.id.set_eye);
        tip6 = findViewById(R.id.tip6);
        tip7 = findViewById(R.id.tip7);
        layout_pass = findViewById(R.id.layout_pass);
        layout_name = findViewById(R.id.layout_name);
        layout_theme = findViewById(R.id.layout_theme);

        // For Arabic locale the SSID keeps left-to-right direction for first-strong text, and the
        // Wi-Fi settings icon is mirrored horizontally.
        if (RegexUtil.isAr(this)) {
            et_wifi_ssid.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            et_wifi_ssid.setTextDirection(View.TEXT_DIRECTION_FIRST_STRONG_LTR);
            //翻转
            set_wifi.setScaleX(-1);
        }
        // Starts masked with the closed-eye icon, matching isPassShow being false.
        et_wifi_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        set_eye.setImageResource(R.mipmap.login_eye_off);

        set_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        });

        //重写点击后的事件
        layout_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the surrounding row makes the field focusable and puts the cursor at the
                // end of its text.
                et_wifi_pass.setFocusable(true);
                et_wifi_pass.setFocusableInTouchMode(true);
                et_wifi_pass.setSelection(et_wifi_pass.length());
            }
        });
        layout_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_wifi_ssid.setFocusable(true);
                et_wifi_ssid.setFocusableInTouchMode(true);
                et_wifi_ssid.setSelection(et_wifi_ssid.length());
            }
        });

        et_wifi_ssid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Because && short-circuits, requestFocus is called only when the trimmed text is
                // non-empty. tip6 shows only when that focus request also succeeds.
                // Whitespace-only input counts as empty and hides the tip.
                if (editable.toString().trim().length() > 0 && et_wifi_ssid.requestFocus()) {
                    tip6.setVisibility(View.VISIBLE);
                } else {
                    tip6.setVisibility(View.INVISIBLE);
                }
            }
        });

        et_wifi_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the SSID watcher, applied to the password field and tip7.
                if (editable.toString().trim().length() > 0 && et_wifi_pass.requestFocus()) {
                    tip7.setVisibility(View.VISIBLE);
                } else {
                    tip7.setVisibility(View.INVISIBLE);
                }
            }
        });

        set_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPassShow = !isPassShow;
                // In Arabic locale the password hint is reapplied through UnicodeUtils on every
                // toggle, before the transformation changes.
                if (RegexUtil.isAr(AddDeviceWifiActivity.this)) {
                    UnicodeUtils.setArabHintA(et_wifi_pass, getResources().getString(R.string.connection_wifi_placeholder_password));
                }
                // Either branch then moves the cursor back to the end of the text.
                if (!isPassShow) {
                    et_wifi_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    set_eye.setImageResource(R.mipmap.login_eye_off);
                    et_wifi_pass.setSelection(et_wifi_pass.length());
                } else {
                    et_wifi_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    set_eye.setImageResource(R.mipmap.login_eye_on);
                    et_wifi_pass.setSelection(et_wifi_pass.length());
                }
            }
        });

        btn_gonext = findViewById(R.id.btn_gonext);
        btn_gonext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so leading or trailing spaces are dropped before
                // validation, saving and pairing.
                mPASS = et_wifi_pass.getText().toString().trim();
                mSSID = et_wifi_ssid.getText().toString().trim();
                // The tracked value is 0 when the SSID contains "5G" and 1.0 otherwise. It is sent
                // before validation, so empty or rejected attempts are counted too.
                SmartTracker.getInstance().trackEventWithSuffix(CONFIG_MODE == AddDeviceModeActivity.AP_MODE ? "AddRobotApMode-" : "AddRobotStandardMode-",
                        "ConnectWifiButtonClick", "ConnectWifiTracking", mSSID.contains("5G") ? 0f : 1.0f);
                // The checks run in order. An empty SSID stops with a tip. An SSID containing the
                // case-sensitive "5G" goes to the 5G dialog before the password is checked:
                // "Home-5G" matches, "home-5g" does not. An empty password asks for confirmation.
                // Otherwise the pair is saved and pairing starts.
                if (TextUtils.isEmpty(mSSID)) {
                    showSsidEmptyDialog();
                } else if (mSSID.contains("5G")) {
                    showSsidContains5g();
                } else if (TextUtils.isEmpty(mPASS)) {
                    showConfirmDialog();
                } else {
                    // The password is stored with the SSID string itself as the preference key,
                    // and onResume reads it back by that key.
                    SharedPreferencesUtil.putString(AddDeviceWifiActivity.this, mSSID, mPASS);
                    getTokenForConfigDevice();
                }
            }
        });
    }

    private void showConfirmDialog() {

        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(getResources().getString(R.string.common_password_not_yet_continue));
        confirmDialog.setContent("");
        confirmDialog.cancelContentShow();
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();
                // Continuing without a password skips the SharedPreferences save done on the other
                // paths, so nothing new is stored for this SSID.
                getTokenForConfigDevice();
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });
        // Not cancelable, so only its two buttons close it.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    private void showSsidEmptyDialog() {
        new CommonConfirmDialog.Builder()
                .setType(2)
                .setCancelOutSide(true)
                .setShowTitle(false)
                .setBoldContent(true)
                .setContent(getResources().getString(R.string.connection_toast_name_empty))
                .build()
                .show(getSupportFragmentManager(), "ssid_empty_tip");
    }

    private void showSsidContains5g() {
        Wifi5GtTipDialog.Builder dialog = new Wifi5GtTipDialog.Builder();
        dialog.setCancelOutSide(false)
                .setOnConfirmClickListener(new Wifi5GtTipDialog.OnConfirmClickListener() {
                    @Override
                    public void onGoOn() {
                        // Going on saves the pair and starts pairing, as the normal path does.
                        // mPASS may be empty here, because the password check comes after the 5G
                        // check.
                        SharedPreferencesUtil.putString(AddDeviceWifiActivity.this, mSSID, mPASS);
                        getTokenForConfigDevice();
                    }

                    @Override
                    public void onSwitchWifi() {
                        // After switching networks, onResume refills the SSID field when the user
                        // returns.
                        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    }

                    @Override
                    public void showDealMethod() {
                        ActivityUtils.gotoWebsiteWarrantyActivity(AddDeviceWifiActivity.this, getString(R.string.device_add_wifi_notes),
                                LanguageUtils.getMultiLanguageUrl(DataHolder.getInstance().getAppConfig().getUrl().getConfig_device_attentions()));
                    }
                }).build()
                .show(getSupportFragmentManager(), "wifi_5g");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logggerD(TAG, "onResume------------->");
        // The joined SSID is read on every resume, so coming back from Wi-Fi settings refreshes
        // the name field. A value containing "unknow" is treated as no network and becomes "".
        String currentSSID = WiFiUtil.getCurrentSSID(this);
        if (currentSSID.contains("unknow")) {
            currentSSID = "";
        }
        // The saved password is loaded only when the field's SSID differs from the current one or
        // is empty, so a password typed for the same network survives a pause. Example: the field
        // shows "Home" and the current network is "Office"; the password field gets the value
        // stored under "Office", or "" if none.
        if (!(et_wifi_ssid.getText().toString().equals(currentSSID)) || et_wifi_ssid.getText().toString().isEmpty()) {
            String passFromDisk = SharedPreferencesUtil.getString(this, currentSSID, "");
            et_wifi_pass.setText(passFromDisk);
        }
        // Set after the comparison above, which needs the field's old value.
        et_wifi_ssid.setText(currentSSID);
        layout_theme.requestFocus();// 以触发非编辑框获取焦点，并取消et获取的焦点，以取消键盘自动弹出的问题
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.logggerD(TAG, "onStart------------->");
        // Runs on every start, including returns from settings screens, so permission and location
        // state are rechecked each time.
        checkLocationPermission();
    }

    private void getTokenForConfigDevice() {
        ProgressUtil.showLoading(this, "");
        // The token is requested for the home that FamilyManager currently has selected.
        long currentHomeId = FamilyManager.getInstance().getCurrentHomeId();
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(currentHomeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                ProgressUtil.hideLoading();
                mToken = token;
                // goNextStep pairs this token with mSSID and mPASS from the press that started the
                // request.
                goNextStep();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Log.i("66666", "onFailure: " + errorCode);
                ProgressUtil.hideLoading();
                // Only error code "103" maps to a localized message; any other code is shown raw
                // as the toast text.
                if (errorCode.equals("103"))
                    ToastUtil.showToast(AddDeviceWifiActivity.this, getResources().getString(R.string.network_disable_check_now));
                else
                    ToastUtil.showToast(AddDeviceWifiActivity.this, errorCode);
            }
        });
    }

    /**
     * 携带wifi和pass信息和token，跳转至下一步
     */
    private void goNextStep() {
        String _pass = mPASS;
        String _ssid = mSSID;
        String _token = mToken;
        // AP mode goes to ApModeHelpActivity and EC mode to BindDeviceActivity. Both intents carry
        // the password, SSID, mode and token, and the two calls differ only in the last argument
        // to ActivityUtils.startActivity.
        if (CONFIG_MODE == AddDeviceModeActivity.AP_MODE) {
            Intent intent = new Intent(this, ApModeHelpActivity.class);
            intent.putExtra(AddDeviceModeActivity.CONFIG_PASS, _pass);
            intent.putExtra(AddDeviceModeActivity.CONFIG_SSID, _ssid);
            intent.putExtra(AddDeviceModeActivity.CONFIG_MODE, AddDeviceModeActivity.AP_MODE);
            intent.putExtra(AddDeviceModeActivity.CONFIG_TOKEN, _token);
            ActivityUtils.startActivity(this, intent, 0, false);
        } else if (CONFIG_MODE == AddDeviceModeActivity.EC_MODE) {
            Intent intent = new Intent(this, BindDeviceActivity.class);
            intent.putExtra(AddDeviceModeActivity.CONFIG_PASS, _pass);
            intent.putExtra(AddDeviceModeActivity.CONFIG_SSID, _ssid);
            intent.putExtra(AddDeviceModeActivity.CONFIG_MODE, AddDeviceModeActivity.EC_MODE);
            intent.putExtra(AddDeviceModeActivity.CONFIG_TOKEN, _token);
            ActivityUtils.startActivity(this, intent, 0, true);
        }
    }

    @Override
    protected void menuOnClick(MenuItem item) {
        super.menuOnClick(item);
        // Opens the pairing notes page at the same multi-language URL as the 5G dialog's help
        // link, with an extra argument of 4.
        ActivityUtils.gotoWebsiteWarrantyActivity(this, getString(R.string.device_add_wifi_notes), LanguageUtils.getMultiLanguageUrl(DataHolder.getInstance().getAppConfig().getUrl().getConfig_device_attentions()),4);
        SmartTracker.getInstance().trackEventWithSuffix("AddRobot-", "DistributionNetworkNotesClick");
    }

    @Override
    protected int getMenuIcon() {
        // Supplies the toolbar icon whose tap reaches menuOnClick.
        return R.mipmap.connect_problem;
    }


    /**
     * 检查定位权限
     */
    private void checkLocationPermission() {
        // If fine location is missing, it is requested with a rationale string, and checkGPS
        // follows through the annotation once granted. If it is already held, checkGPS runs
        // directly.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.privacy_access_location_get_wifi), PERMISSION_CODE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            checkGPS();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; the follow-up location check happens through the annotated checkGPS.
        LogUtil.loggerWTF(TAG, "allow permissions: " + perms.toString());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.loggerWTF(TAG, "denied permissions: " + perms.toString());
        // A denial of fine location shows a dialog whose OK opens this app's system details page,
        // where the permission can be turned on.
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            ConfirmDialogLogOut dialog = new ConfirmDialogLogOut(this);
            dialog.setTitle(getString(R.string.privacy_access_location_get_wifi));
            dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onOKClick() {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", getPackageName(), null));
                    // NEW_TASK lets the settings screen open as its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to EasyPermissions, which calls the granted and denied
        // callbacks above and the annotated checkGPS.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
