/*
 * Guides the user to join the device's own Wi-Fi hotspot before binding in AP mode. onCreate reads
 * the SSID, password and token from the launching intent, and a brand name from shared
 * preferences. onStart asks for fine location permission. onResume reads the current SSID and sets
 * isConnectAP, and the button's click listener reads that flag to either forward everything to
 * BindDeviceActivity or open the system Wi-Fi settings. Permission results pass through
 * EasyPermissions, and a location denial offers a shortcut to the app's settings page.
 */
package com.smart.app.activity.add;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.SmartApp;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.view.ConfirmDialog;
import com.smart.app.view.ConfirmDialogLogOut;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.android.device.utils.WiFiUtil;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ApModeHelpActivity extends BaseToolbarActivity implements EasyPermissions.PermissionCallbacks {

    private TextView wifi_tip1;
    /**
     * ssid, pass and token are never used on this screen; they are forwarded unchanged to
     * BindDeviceActivity when the user continues.
     */
    private String ssid;
    private String pass;
    private String token;
    private Button btn_gonext;
    private TextView tv_current_net;

    /**
     * Request code given to EasyPermissions; the grant and deny callbacks receive it but never
     * check it.
     */
    private final int PERMISSION_CODE_LOCATION = 18;
    /**
     * Brand inserted into the hotspot tip; it comes from the "bind_device_brand" preference and
     * falls back to "Cybovac".
     */
    private String brand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseContentView(R.layout.activity_ap_mode_help);
        setActivityTitle(getResources().getString(R.string.home_device_addition));
        // Must run before the tip text is set below, because that text is formatted with brand.
        getData();
        btn_gonext = findViewById(R.id.btn_gonext);
        wifi_tip1 = findViewById(R.id.wifi_tip1);
        wifi_tip1.setText(getResources().getString(R.string.connection_connect_device_ap_hotspot, brand));
        btn_gonext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartTracker.getInstance().trackEventWithSuffix("AddRobotApMode-", "ConnectApHotspotButtonClick");
                // isConnectAP is only written in onResume, so the action matches the network seen
                // when the screen last came to the front.
                if (isConnectAP) {
                    Intent intent = new Intent(ApModeHelpActivity.this, BindDeviceActivity.class);
                    intent.putExtra(AddDeviceModeActivity.CONFIG_PASS, pass);
                    intent.putExtra(AddDeviceModeActivity.CONFIG_SSID, ssid);
                    intent.putExtra(AddDeviceModeActivity.CONFIG_MODE, AddDeviceModeActivity.AP_MODE);
                    intent.putExtra(AddDeviceModeActivity.CONFIG_TOKEN, token);
                    ActivityUtils.startActivity(ApModeHelpActivity.this, intent, 0, true);
                } else {
                    // After the user joins the hotspot in settings and returns, onResume runs
                    // again and can switch the button to Next.
                    Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                    startActivity(wifiSettingsIntent);
                }
            }
        });
        tv_current_net = findViewById(R.id.tv_current_net);
        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "ApMode-", "EnterWifiPwd-", "ConnectHotspot-"});
    }

    /**
     * getStringExtra returns null for any extra the caller did not put, and that null is passed on
     * to BindDeviceActivity as is.
     */
    private void getData() {
        ssid = getIntent().getStringExtra(AddDeviceModeActivity.CONFIG_SSID);
        pass = getIntent().getStringExtra(AddDeviceModeActivity.CONFIG_PASS);
        token = getIntent().getStringExtra(AddDeviceModeActivity.CONFIG_TOKEN);
        brand = SharedPreferencesUtil.getString(SmartApp.getAppContext(), "bind_device_brand", "Cybovac");
    }

    /**
     * Read by the button listener and written on every onResume.
     */
    private boolean isConnectAP = false;

    @Override
    protected void onResume() {
        super.onResume();
        String ss_id = WiFiUtil.getCurrentSSID(this);
        // An SSID containing "unknow" counts as no network. An empty SSID, like any other that is
        // not the hotspot, sends the user back to settings.
        if (ss_id.contains("unknow")) ss_id = "";
        if (!TextUtils.isEmpty(ss_id)) {
            // The hotspot is recognised only by a substring match. For example, "TuyaSmart-1A2B"
            // sets the Next label and isConnectAP true, while "HomeWifi" keeps the go-to-settings
            // label.
            if (!(ss_id.contains("KYVOL") || ss_id.contains("TuyaSmart"))) {
                btn_gonext.setText(getString(R.string.connection_btn_go_setting));
                isConnectAP = false;
            } else {
                btn_gonext.setText(getString(R.string.common_next));
                isConnectAP = true;
            }
        } else {
            btn_gonext.setText(getString(R.string.connection_btn_go_setting));
            isConnectAP = false;
        }
        // Shows the SSID after the "unknow" case has been cleared, so the user sees an empty name
        // rather than that value.
        tv_current_net.setText(getResources().getString(R.string.connection_current_wifi, ss_id));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a user who comes back from settings without granting the
        // permission is asked again.
        checkLocationPermission();
    }

    private void checkLocationPermission() {
        // 没有定位权限，申请权限
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.privacy_access_location_get_wifi), PERMISSION_CODE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant is only logged; nothing else depends on it here.
        LogUtil.loggerWTF(TAG, "allow permissions: " + perms.toString());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.loggerWTF(TAG, "denied permissions: " + perms.toString());
        // Only a denial that includes fine location opens the dialog; other denied permissions are
        // just logged.
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            ConfirmDialogLogOut locationPermissionDialog = new ConfirmDialogLogOut(this);
            locationPermissionDialog.setTitle(getString(R.string.privacy_access_location_get_wifi));
            locationPermissionDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onOKClick() {
                    locationPermissionDialog.dismiss();
                    // Opens this app's details page in system settings, where the permission can
                    // be granted by hand.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void onCancelClick() {
                    locationPermissionDialog.dismiss();
                }
            });
            locationPermissionDialog.setCancelable(true);
            locationPermissionDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
