/*
 * Tracks two pairing prerequisites as LiveData flags. bleOk means the Bluetooth adapter is on,
 * plus BLUETOOTH_SCAN is granted on Android 12 and later. locationOk means the GPS provider is on
 * and fine location is granted. The constructor seeds both flags and registers a receiver that
 * recomputes them when Bluetooth state or location providers change. The click handlers send the
 * user to whichever setting or permission prompt is missing. The host activity must forward
 * onRequestPermissionsResult and call onDestroy, which unregisters the receiver and drops the
 * activity reference.
 */
package com.smart.fryer.viewmodel;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PermissionViewModel extends ViewModel {

    private static final String TAG = "PermissionViewModel";
    /**
     * The first two codes mark settings screens opened for a result. The last two mark permission
     * prompts, and onRequestPermissionsResult matches on them.
     */
    private static final int APP_SETTING_REQUEST_CODE = 1000;
    private static final int GPS_REQUEST_CODE = 1001;

    private static final int LOCATION_REQUEST_CODE = 7501;
    private static final int BLE_REQUEST_CODE = 7502;

    private MutableLiveData<Boolean> bleOk = new MutableLiveData<>();
    private MutableLiveData<Boolean> locationOk = new MutableLiveData<>();
    private Activity mActivity;

    public PermissionViewModel(Activity activity) {
        mActivity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bleOk.setValue(bluetoothOpen() && hasPermission(Manifest.permission.BLUETOOTH_SCAN));
        } else {
            bleOk.setValue(bluetoothOpen());
        }
        locationOk.setValue(GPSOpen() && hasPermission(ACCESS_FINE_LOCATION));
        // Field initializers run before the constructor body, so the receiver declared below is
        // already assigned here.
        mActivity.registerReceiver(receiver, makeGattUpdateIntentFilter());
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra counts as off. Transitional states such as turning on or off
                    // match no case and leave the flag as it is.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            bleOk.setValue(false);
                            break;
                        case BluetoothAdapter.STATE_ON:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                // On Android 12 and later, the adapter being on is not enough; the
                                // scan permission must also be held.
                                bleOk.setValue(hasPermission(Manifest.permission.BLUETOOTH_SCAN));
                            } else {
                                bleOk.setValue(true);
                            }
                            break;
                    }
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    // Both conditions are recomputed, since a provider change can turn GPS either
                    // on or off.
                    locationOk.setValue(GPSOpen() && hasPermission(ACCESS_FINE_LOCATION));
                    break;
            }
        }
    };

    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    public MutableLiveData<Boolean> getBleOk() {
        return bleOk;
    }

    public MutableLiveData<Boolean> getLocationOk() {
        return locationOk;
    }

    /**
     * On Android 12 and later the permission is requested first, and the adapter is only checked
     * once it is granted. The flag is set true only if Bluetooth is already on; otherwise the
     * enable request is shown and the receiver updates the flag when the state changes.
     */
    public void bleClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (hasPermission(Manifest.permission.BLUETOOTH_SCAN)) {
                if (bluetoothOpen()) {
                    bleOk.setValue(true);
                } else {
                    enableBluetooth();
                }
            } else {
                mActivity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, BLE_REQUEST_CODE);
            }
        } else {
            if (bluetoothOpen()) {
                bleOk.setValue(true);
            } else {
                enableBluetooth();
            }
        }
    }

    /**
     * GPS is checked before the permission. Below Android 6 no runtime request is made, so a
     * missing permission does nothing here.
     */
    public void locationClick() {
        if (!GPSOpen()) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mActivity.startActivityForResult(intent, GPS_REQUEST_CODE);
        } else {
            if (hasPermission(ACCESS_FINE_LOCATION)) {
                locationOk.setValue(true);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mActivity.requestPermissions(new String[]{ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Only the first result is inspected. A BLE request that grants SCAN but denies CONNECT
     * therefore counts as granted, because SCAN is listed first.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == LOCATION_REQUEST_CODE) {
                    locationOk.setValue(true);
                }
                if (requestCode == BLE_REQUEST_CODE) {
                    // Granting the permission does not turn the adapter on, so the flag follows
                    // the adapter's current state.
                    bleOk.setValue(bluetoothOpen());
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                String permission = permissions[0];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // After a denial, no rationale means the prompt will not be shown again, so
                    // the app's settings page is opened so the user can grant the permission
                    // there.
                    if (!mActivity.shouldShowRequestPermissionRationale(permission)) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                        intent.setData(uri);
                        mActivity.startActivityForResult(intent, APP_SETTING_REQUEST_CODE);
                    } else if (ACCESS_FINE_LOCATION.equals(permission)) {
                        // This branch only logs and leaves the flag unchanged.
                        Log.i(TAG, "user did NOT check never ask again");
                    }
                }
            }
        }
    }

    private boolean bluetoothOpen() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter, as on a device without Bluetooth, counts as closed.
        if (adapter == null) {
            return false;
        }
        if (!adapter.isEnabled()) {
            return false;
        }
        return true;
    }

    private boolean GPSOpen() {
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location alone leaves this false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static final int REQUEST_ENABLE_BT = 110;

    /**
     * Returns true only when the adapter is already on. Otherwise it launches the system enable
     * prompt and returns false.
     */
    private boolean enableBluetooth() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        if (!adapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mActivity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return false;
        }
        return true;
    }

    /**
     * ActivityCompat also covers releases before runtime permissions, where this reports the
     * install-time grant.
     */
    private boolean hasPermission(String permission) {
        return ActivityCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onDestroy() {
        // Unregistration pairs with the registration in the constructor. After the reference is
        // cleared, every other method here that reaches the activity can no longer be used.
        mActivity.unregisterReceiver(receiver);
        mActivity = null;
    }
}
