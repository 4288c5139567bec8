/*
 * Shows the Bluetooth and location switches for adding a fryer and opens the device search only
 * once both are on. PermissionViewModel owns the real state and publishes it through two LiveData
 * streams. The observers copy each value into a local flag and into the views' selected state.
 * Clicks on the switches go to the view model, and the activity also forwards its activity
 * results, permission results and destruction to it. initView must run before initObserve, because
 * the observers use the view model and the views it sets up.
 */
package com.smart.fryer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.view.MyButton;
import com.smart.common.utils.ToastUtil;
import com.smart.fryer.viewmodel.PermissionViewModel;
import com.smart.fryer.viewmodel.PermissionViewModelFactory;
import com.smart.tracker.SmartTracker;

public class PermissionActivity extends BaseToolbarActivity implements View.OnClickListener {
    private static final String TAG = "PermissionActivity";
    /**
     * Latest values from the two observers. Both start false, so search stays blocked until each
     * stream has reported true at least once.
     */
    private boolean bleOk;
    private boolean locationOk;
    private MyButton myButton;
    private View locationPermission;
    private View blePermission;
    private PermissionViewModel permissionViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_permission);
        setActivityTitle(getResources().getString(com.smart.fryer.R.string.home_device_addition));
        initView();
        initObserve();
        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "BLEMode-"});
    }

    private void initObserve() {
        permissionViewModel.getBleOk().observe(this, isOn -> {
            SmartTracker.getInstance().trackEventWithSuffix("AddRobotAutoMode-", "IsBluetoothOn", "IsBluetoothOn", isOn ? 1.0F : 0.0F);
            bleOk = isOn;
            blePermission.setSelected(isOn);
            // Recomputed in both observers because either flag can change on its own; the button
            // looks active only when both are true.
            myButton.setSelected(bleOk && locationOk);
        });
        permissionViewModel.getLocationOk().observe(this, isOn -> {
            SmartTracker.getInstance().trackEventWithSuffix("AddRobotAutoMode-", "IsLocationOn", "IsLocationOn", isOn ? 1.0F : 0.0F);
           locationOk = isOn;
           locationPermission.setSelected(isOn);
           myButton.setSelected(bleOk && locationOk);
        });
    }

    private void initView() {
        // Built through a factory that receives this activity, and scoped to it by
        // ViewModelProvider.
        permissionViewModel = new ViewModelProvider(this, new PermissionViewModelFactory(this)).get(PermissionViewModel.class);
        blePermission = findViewById(R.id.ble_permission);
        locationPermission = findViewById(R.id.location_permission);
        myButton = findViewById(R.id.btn_search);
        locationPermission.setOnClickListener(this);
        blePermission.setOnClickListener(this);
        myButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_search) {
            // The guard reads the cached flags, not the button's selected state. For example,
            // Bluetooth on and location off gives true && false, so the toast branch runs.
            if (bleOk && locationOk) {
                Intent intent = new Intent(this, SearchingActivity.class);
                // These extras set the failure hint and the manual-mode button label. If the user
                // picks manual mode, SearchingActivity starts AddFryerDeviceActivity with AP_MODE
                // stored under the CONFIG_MODE key.
                intent.putExtra(SearchingActivity.EXTRA_KEY_SEARCH_FAIL_HINT, getString(com.smart.fryer.R.string.device_add_search_time_out_check_tips));
                intent.putExtra(SearchingActivity.EXTRA_KEY_BTN_ADD_WAY_DESC, getString(com.smart.fryer.R.string.device_add_manually_mode));
                intent.putExtra(SearchingActivity.EXTRA_KEY_TARGET_ACTIVITY_CLASS, AddFryerDeviceActivity.class);
                intent.putExtra(SearchingActivity.EXTRA_KEY_ADD_MODE_KEY, AddFryerDeviceWifiActivity.CONFIG_MODE);
                intent.putExtra(SearchingActivity.EXTRA_KEY_ADD_MODE, AddFryerDeviceWifiActivity.AP_MODE);
                ActivityUtils.startActivity(this, intent, 0, false);
            } else {
                // Only blocked attempts are tracked here; the successful path sends no click
                // event.
                SmartTracker.getInstance().trackEventWithSuffix("AddRobotAutoMode-", "ClickToSearch");
                ToastUtil.showToast(this, getString(com.smart.fryer.R.string.device_add_verify_permission_open_tips));
            }
        } else if (id == R.id.ble_permission) {
            SmartTracker.getInstance().trackEventWithSuffix("AddRobotAutoMode-", "ClickToTurnOnBluetooth");
            permissionViewModel.bleClick();
        } else if (id == R.id.location_permission) {
            SmartTracker.getInstance().trackEventWithSuffix("AddRobotAutoMode-", "ClickToTurnOnLocation");
            permissionViewModel.locationClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed straight to the view model; this activity does not inspect request or
        // result codes itself.
        permissionViewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionViewModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The view model is told first, while the activity is still fully alive, and
        // super.onDestroy runs last.
        permissionViewModel.onDestroy();
        super.onDestroy();
    }
}
