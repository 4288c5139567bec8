/*
 * Collects the Wi-Fi name and password for device pairing, gets a pairing token from the SDK's
 * activator for the current home, and hands all three values to the next pairing screen. On each
 * onStart it checks location permission and then the location service. Only when both are on does
 * checkGPS register a connectivity receiver, which switches the page between a connected layout
 * (SSID and password fields) and a connect-first layout. onClick reads that layout back through
 * noticeImage visibility, runs the input checks, and may show dialogs that lead on to
 * getTokenForConfigDevice. goConfigDevice then routes to WifiConfigActivity when mode is 3 and to
 * SelectConfigModeActivity otherwise.
 */
package com.smart.config.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.family.FamilyManager;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.utils.ProgressUtil;
import com.smart.app.view.ConfirmDialog;
import com.smart.app.view.ConfirmDialogLogOut;
import com.smart.app.view.Wifi5GtTipDialog;
import com.smart.common.config.DataHolder;
import com.smart.common.utils.LanguageUtils;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.common.utils.ToastUtil;
import com.smart.common.widget.CommonConfirmDialog;
import com.smart.config.utils.WifiConfigUtils;
import com.smart.config.widget.ConfigStepView;
import com.smart.fryer.data.model.ScanDeviceInfo;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Handles its own clicks and receives EasyPermissions callbacks, so click routing is by view id
 * and permission results are dispatched through onRequestPermissionsResult.
 */
public class EnterWifiActivity extends BaseToolbarActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private TextView topText;
    private TextView tipText;
    private TextView noticeText;
    private EditText ssidText;
    private TextView nextText;
    private EditText pwdText;
    private ImageView eyeImage;
    private ImageView noticeImage;
    private RelativeLayout ssidLayout;
    private RelativeLayout pwdLayout;
    /**
     * Stays null until checkGPS finds permission and location both on, which is why onDestroy
     * checks it before unregistering.
     */
    private BroadcastReceiver wifiReceiver;
    private ConfigStepView stepView;
    /**
     * Built lazily by goSetGps and kept for the activity's life, so repeated onStart calls reuse
     * one dialog instead of stacking new ones.
     */
    private CommonConfirmDialog mGPSShowDialog = null;

    // mode 3 configures the scanned device
    private int mode;
    /**
     * Read only when mode is 3 and forwarded unchanged, so it may be null if the caller sent no
     * scan bean.
     */
    private ScanDeviceInfo scanDeviceInfo;
    /**
     * Forwarded to SelectConfigModeActivity for every mode other than 3, including the default 0,
     * and may be null.
     */
    private String productId;

    private static final int PERMISSION_CODE_LOCATION = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_enter_wifi);
        setActivityTitle(getResources().getString(R.string.home_device_addition));
        setIsText(true);
        initView();

        // A missing config_mode extra gives 0, which takes the non-3 branch in goConfigDevice.
        mode = getIntent().getIntExtra("config_mode", 0);
        productId = getIntent().getStringExtra("config_pid");
        scanDeviceInfo = (ScanDeviceInfo) getIntent().getSerializableExtra("config_scan_bean");
        LogUtil.logggerD("device_config", "mode: %d", mode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when the user returns from the settings screens this page opens, so
        // permission and location are checked again each time and the receiver is re-registered
        // once they are on.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.privacy_access_location_get_wifi), PERMISSION_CODE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            // reading the current SSID needs location permission and the location service
            checkGPS();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only unregisters when a receiver was registered; if permission or location was never
        // granted the field is still null.
        if (wifiReceiver != null)
            unregisterReceiver(wifiReceiver);
    }

    private void initView() {
        topText = findViewById(R.id.tv_enter_top);
        tipText = findViewById(R.id.tv_wifi_tip);
        noticeText = findViewById(R.id.tv_wifi_notice);
        ssidText = findViewById(R.id.et_wifi_ssid);
        nextText = findViewById(R.id.tv_wifi_next);
        pwdText = findViewById(R.id.et_wifi_pwd);
        eyeImage = findViewById(R.id.iv_wifi_pwd_eye);
        noticeImage = findViewById(R.id.iv_wifi_notice);
        ssidLayout = findViewById(R.id.rl_wifi_ssid);
        pwdLayout = findViewById(R.id.rl_wifi_pwd);
        stepView = findViewById(R.id.csv_config_step);

        // If the highlight string is not found in the full string, indexOf gives -1 and setSpan
        // throws; the catch then leaves tipText with its layout text instead of crashing the
        // screen.
        try {
            String str = getString(R.string.connection_support_24g);
            String strKey = getString(R.string.connection_support_24g_highlight);

            SpannableString s = new SpannableString(str);
            int start = str.indexOf(strKey);
            int end = start + strKey.length();
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_theme)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tipText.setText(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The password row itself has no listener; only the eye icon, the next button and the SSID
        // row and field react to clicks.
        nextText.setOnClickListener(this);
        eyeImage.setOnClickListener(this);
        ssidLayout.setOnClickListener(this);
        ssidText.setOnClickListener(this);
    }

    /**
     * Each call replaces the previous receiver after unregistering it, so repeated onStart calls
     * keep exactly one receiver registered.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }
        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    // Both branches set every view they touch, so whichever broadcast arrives last
                    // fully decides the layout; onClick later relies on noticeImage being visible
                    // only in the disconnected layout.
                    if (WifiConfigUtils.isWifiEnabled(EnterWifiActivity.this)) {
                        // connected to Wi-Fi: show SSID and password input
                        setRightBtnIsVisibly(true);
                        topText.setText(R.string.connection_connect_my_wifi);
                        tipText.setVisibility(View.VISIBLE);
                        noticeText.setText(getString(R.string.connection_join_home_wifi));
                        ssidLayout.setVisibility(View.VISIBLE);
                        pwdLayout.setVisibility(View.VISIBLE);
                        noticeImage.setVisibility(View.GONE);
                        nextText.setText(R.string.common_confirm);
                        stepView.setVisibility(View.VISIBLE);

                        // Reading the current SSID is what needs the location permission and
                        // service checked before this receiver is registered.
                        final String wifi = WiFiUtil.getCurrentSSID(EnterWifiActivity.this);
                        // The password is replaced only when the field is empty or the network
                        // changed. For example, with "Home" shown and the phone still on "Home",
                        // the typed password is kept; after a switch to "Office", the password
                        // saved under "Office" is loaded, or the field is cleared if none is
                        // stored.
                        if (ssidText.getText().toString().isEmpty() ||
                                !ssidText.getText().toString().equals(wifi)) {
                            // restore the password saved for this SSID
                            pwdText.setText(SharedPreferencesUtil.getString(EnterWifiActivity.this, wifi, ""));
                        }
                        // Set after the comparison above, because that comparison needs the
                        // previous SSID still in the field.
                        ssidText.setText(wifi);

                    } else {
                        // not connected to Wi-Fi: ask the user to connect first
                        setRightBtnIsVisibly(false);
                        topText.setText(R.string.connection_reconnect_wifi_retry);
                        tipText.setVisibility(View.GONE);
                        // Plain text is set first so the message still appears if building the
                        // highlighted span below throws.
                        noticeText.setText(getString(R.string.add_wifi_first_tips));
                        try {
                            String str = getString(R.string.add_wifi_first_tips);
                            String strKey = getString(R.string.add_wifi_first_tips_highlight);

                            SpannableString s = new SpannableString(str);
                            int start = str.indexOf(strKey);
                            int end = start + strKey.length();
                            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_theme)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            noticeText.setText(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ssidLayout.setVisibility(View.GONE);
                        pwdLayout.setVisibility(View.GONE);
                        noticeImage.setVisibility(View.VISIBLE);
                        nextText.setText(R.string.connection_connect_wifi);
                        stepView.setVisibility(View.GONE);
                    }
                }
            }
        };
        // Registered with the activity context; onDestroy or the next initReceiver call undoes it.
        registerReceiver(wifiReceiver, filter);
    }

    /**
     * Opens the Wi-Fi notes page.
     */
    @Override
    protected void menuOnClick(MenuItem item) {
        // The notes page address comes from the app configuration held in DataHolder and is turned
        // into the URL for the current language before the web page opens.
        ActivityUtils.gotoWebsiteWarrantyActivity(this, getString(R.string.device_add_wifi_notes), LanguageUtils.getMultiLanguageUrl(DataHolder.getInstance().getAppConfig().getUrl().getConfig_network_attentions()));
    }

    @Override
    public void onClick(View view) {
        // The next button has two roles decided by the receiver's layout: open Wi-Fi settings when
        // disconnected, or validate input and start pairing when connected.
        if (view.getId() == R.id.tv_wifi_next) {
            if (noticeImage.getVisibility() == View.VISIBLE) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                return;
            } else {
                // Both values are trimmed only for these emptiness checks; goConfigDevice reads
                // them again for sending.
                String ssidStr = ssidText.getText().toString().trim();
                String pwdStr = pwdText.getText().toString().trim();

                // Checks run in order: 2.4 GHz, SSID, password, network. An empty SSID stops here.
                // An empty password or a lost network only asks for confirmation, and OK still
                // requests the token.
                if (!WifiConfigUtils.isWifi24G(this)) {
                    // The 5 GHz dialog's go-on action repeats the remaining SSID, password and
                    // network checks, so going on still passes through them.
                    showSsidContains5g();
                } else if (TextUtils.isEmpty(ssidStr)) {
                    showSsidEmptyDialog();
                } else if (TextUtils.isEmpty(pwdStr)) {
                    showConfirmDialog(getString(R.string.common_password_not_yet_continue));
                } else if (!WifiConfigUtils.isNetworkConnected(this)) {
                    showConfirmDialog(getString(R.string.network_disable_check_now));
                } else {
                    getTokenForConfigDevice();
                }
            }


        } else if (view.getId() == R.id.iv_wifi_pwd_eye) {
            // toggle password visibility
            if (pwdText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {

                // The next state is decided by comparing the exact input type; a field whose type
                // matches neither combination is left unchanged by this toggle.
                eyeImage.setImageResource(R.mipmap.config_eye_on);
                pwdText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // The custom font is set again after each input type change so the field keeps the
                // same typeface in both states.
                pwdText.setTypeface(ResourcesCompat.getFont(this, R.font.lexend_medium));
                // Puts the cursor back at the end of the password after the input type change.
                pwdText.setSelection(pwdText.length());
            } else if (pwdText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                eyeImage.setImageResource(R.mipmap.config_eye_off);
                pwdText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                pwdText.setTypeface(ResourcesCompat.getFont(this, R.font.lexend_medium));
                pwdText.setSelection(pwdText.length());
            }

        } else if (view.getId() == R.id.rl_wifi_ssid || view.getId() == R.id.et_wifi_ssid) {
            // The SSID is never typed here; the user picks a network in system settings, and the
            // connectivity receiver writes the new SSID into the field afterward.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    @Override
    protected int getMenuIcon() {
        return R.mipmap.icon_connect_question;
    }

    /**
     * Requests the activator token for the current home.
     */
    private void getTokenForConfigDevice() {
        // The loading view is hidden in both the success and the failure callback, so every
        // request outcome clears it.
        ProgressUtil.showLoading(this, "");
        // The token is tied to whichever home FamilyManager reports as current when the button is
        // pressed.
        long homeId = FamilyManager.getInstance().getCurrentHomeId();
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                ProgressUtil.hideLoading();
                // Loading is hidden before navigating so the indicator is not left over this
                // screen when the user comes back to it.
                goConfigDevice(token);
                LogUtil.logggerD("device_config", "get token for config device success");
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ProgressUtil.hideLoading();
                LogUtil.logggerD("device_config", "get token for config device failure,msg: %s,code: %s", errorCode, errorMsg);
                // Code "103" gets the network-check message; any other failure shows the raw error
                // code as the toast text.
                if (errorCode.equals("103")) {
                    ToastUtil.showToast(EnterWifiActivity.this, getResources().getString(R.string.network_disable_check_now));
                } else {
                    ToastUtil.showToast(EnterWifiActivity.this, errorCode);
                }
            }
        });
    }

    /**
     * Starts the next configuration step.
     *
     * @param token token
     */
    private void goConfigDevice(String token) {
        // Reads the fields again at token time, the SSID trimmed as in onClick and the password as
        // typed. Edits made during the request are the ones sent.
        String ssidStr = ssidText.getText().toString().trim();
        // Unlike onClick, the password is not trimmed here, so spaces at either end are sent as
        // part of it.
        String pwdStr = pwdText.getText().toString();
        Intent intent;

        // Mode 3 skips mode selection and goes straight to WifiConfigActivity, carrying the
        // scanned device instead of a product id.
        if (mode == 3) {
            intent = new Intent(EnterWifiActivity.this, WifiConfigActivity.class);
            intent.putExtra("config_mode", 3);
            intent.putExtra("config_scan_bean", scanDeviceInfo);


            // Logging only; a null scanDeviceInfo is still put into the intent and passed on.
            if (scanDeviceInfo == null) {
                LogUtil.logggerD("device_config", "scanDeviceInfo: %s", "null");
            } else {
                LogUtil.logggerD("device_config", "scanDeviceInfo: %s", scanDeviceInfo.toString());
            }

        } else {
            intent = new Intent(EnterWifiActivity.this, SelectConfigModeActivity.class);
            intent.putExtra("config_pid", productId);
            LogUtil.logggerD("device_config", "productId: %s", "" + productId);
        }

        // These three extras are added for both targets, so each next screen receives the same
        // SSID, password and token.
        intent.putExtra("config_ssid", ssidStr);
        intent.putExtra("config_pwd", pwdStr);
        intent.putExtra("config_token", token);
        startActivity(intent);
    }

    /**
     * EasyPermissions calls this method again once the location permission is granted, so both
     * onStart and a later grant lead to the location-service check.
     */
    @AfterPermissionGranted(PERMISSION_CODE_LOCATION)
    private void checkGPS() {
        // If the location service is off, no receiver is registered and the page keeps its initial
        // layout until a later onStart finds it on.
        if (!WifiConfigUtils.isLocServiceEnable(this)) {
            goSetGps();
        } else {
            initReceiver();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only logs; the follow-up after a grant comes from the @AfterPermissionGranted method,
        // not from this callback.
        LogUtil.loggerWTF(TAG, "allow permissions: " + perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        LogUtil.loggerWTF(TAG, "denied permissions: " + perms);
        // Only a denied location permission opens the dialog; the screen cannot read the SSID
        // without it.
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // offer to open the app settings to grant location permission
            ConfirmDialogLogOut locationPermissionDialog = new ConfirmDialogLogOut(this);
            locationPermissionDialog.setTitle(getString(R.string.privacy_access_location_get_wifi));
            locationPermissionDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onOKClick() {
                    locationPermissionDialog.dismiss();
                    // Opens this app's system details page, where the user can grant the
                    // permission by hand; the next onStart checks again on return.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void onCancelClick() {
                    locationPermissionDialog.dismiss();
                    // Declining closes the activity, since the page cannot go on without location
                    // permission.
                    finish();
                }
            });
            locationPermissionDialog.setCancelable(true);
            locationPermissionDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and run the annotated checkGPS after a grant.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Asks the user to enable the location service.
     */
    private void goSetGps() {
        // Built once and reused; a repeated onStart leaves it showing rather than adding it again.
        // Cancel closes the activity.
        if (mGPSShowDialog == null) {
            mGPSShowDialog = new CommonConfirmDialog.Builder()
                    .setContent(getResources().getString(R.string.device_add_request_location_permission_tips))
                    .setCancel(getResources().getString(R.string.common_cancel))
                    .setConfirm(getResources().getString(R.string.common_confirm))
                    .setShowTitle(false)
                    .setOnCancelClickListener(this::finish)
                    .setOnConfirmClickListener(() -> {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // If the location settings screen cannot be opened, the catch below tries
                        // the general settings screen with the same intent, and a second failure
                        // is only logged.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // fall back to the general settings screen
                            intent.setAction(Settings.ACTION_SETTINGS);
                            try {
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .build();
            mGPSShowDialog.setConfirmColor(getResources().getColor(R.color.color_theme));
        }
        // The isAdded check keeps onStart from showing the same dialog fragment twice while it is
        // still on screen.
        if (!mGPSShowDialog.isAdded()) {
            mGPSShowDialog.show(getSupportFragmentManager(), "gps");
        }
    }

    /**
     * Shows a confirmation dialog; confirming continues with the token request.
     */
    private void showConfirmDialog(String title) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(title);
        // The dialog carries only the title; the content area is emptied and hidden.
        confirmDialog.setContent("");
        confirmDialog.cancelContentShow();
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();
                getTokenForConfigDevice();
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });
        // Not cancelable, so the user must press OK, which requests the token, or Cancel, which
        // only closes the dialog.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    private void showSsidEmptyDialog() {
        // Informational only: it has no confirm listener, so an empty SSID never leads to a token
        // request.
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
        Wifi5GtTipDialog.Builder builder = new Wifi5GtTipDialog.Builder();
        builder.setCancelOutSide(false)
                .setIsShowDeal(false)
                .setOnConfirmClickListener(new Wifi5GtTipDialog.OnConfirmClickListener() {
                    @Override
                    public void onGoOn() {
                        // Runs the same checks as onClick minus the 2.4 GHz test, so going on
                        // accepts the current band but still blocks an empty SSID.
                        String ssidStr = ssidText.getText().toString().trim();
                        String pwdStr = pwdText.getText().toString().trim();

                        if (TextUtils.isEmpty(ssidStr)) {
                            showSsidEmptyDialog();
                        } else if (TextUtils.isEmpty(pwdStr)) {
                            showConfirmDialog(getString(R.string.common_password_not_yet_continue));
                        } else if (!WifiConfigUtils.isNetworkConnected(EnterWifiActivity.this)) {
                            showConfirmDialog(getString(R.string.network_disable_check_now));
                        } else {
                            getTokenForConfigDevice();
                        }
                    }

                    @Override
                    public void showDealMethod() {

                    }

                    @Override
                    public void onSwitchWifi() {
                        // Switching networks happens in system settings; the connectivity receiver
                        // then refreshes the SSID and saved password on return.
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });
        builder.build()
                .show(getSupportFragmentManager(), "wifi_5g");
    }

}
