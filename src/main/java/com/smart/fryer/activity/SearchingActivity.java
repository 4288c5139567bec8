/*
 * Runs a Bluetooth LE scan through SearchingViewModel and lists the devices it finds. The screen
 * switches between the searching view and the no-device view based on the scan status. Tapping a
 * device copies its scan fields into a ScanDeviceInfo and opens AddFryerDeviceWifiActivity in BLE
 * mode. The manual button opens whichever activity class the caller put in the extras, passing the
 * caller's mode key and value. In onCreate, initView creates the view model and adapter before
 * initData starts the scan and initObserve binds the LiveData. The receiver registered in onCreate
 * is unregistered in onDestroy.
 */
package com.smart.fryer.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.utils.ActivityUtils;
import com.smart.fryer.adapter.SearchingAdapter;
import com.smart.fryer.data.model.ScanDeviceInfo;
import com.smart.fryer.data.model.ScanModel;
import com.smart.fryer.data.model.ScanStatus;
import com.smart.fryer.viewmodel.SearchingViewModel;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.android.ble.api.ScanDeviceBean;

import java.util.List;

/**
 * The public EXTRA_KEY constants are the Intent keys that callers such as PermissionActivity fill
 * before starting this screen.
 */
public class SearchingActivity extends BaseToolbarActivity implements View.OnClickListener {
    public static final String EXTRA_KEY_SEARCH_FAIL_HINT = "extra_key_search_fail_hint";
    public static final String EXTRA_KEY_BTN_ADD_WAY_DESC = "extra_key_add_way_desc";
    public static final String EXTRA_KEY_ADD_MODE_KEY = "extra_key_add_mode_key";
    public static final String EXTRA_KEY_ADD_MODE = "extra_key_add_mode";
    /**
     * The value under this key is a Class object; it travels as a Serializable extra and is cast
     * back in initView.
     */
    public static final String EXTRA_KEY_TARGET_ACTIVITY_CLASS = "extra_key_target_class";
    private static final String TAG = "SearchingActivity";
    private RecyclerView mRecyclerView;
    private SearchingAdapter searchingAdapter;
    private SearchingViewModel searchingViewModel;
    private TextView tv_search_status;
    private View no_device_found;
    private View searching;

    private String mSearchFailHint;
    private String mBtnAddWayDesc;
    private String mAddModeKey;
    /**
     * Falls back to 0 when the caller sends no mode extra.
     */
    private int mAddMode;
    private Class<?> mTargetCls;
    private TextView tvSearchFailHint;
    private Button btnAddWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_searching);
        setActivityTitle(getResources().getString(com.smart.fryer.R.string.home_device_addition));
        initView();
        initData();
        initObserve();
        registerReceiver(receiver, makeGattUpdateIntentFilter());
        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "BLEMode-", "SearchingPage-"});
    }

    // Closes the search when Bluetooth is switched off
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the Bluetooth state change is acted on; other actions the filter delivers, such
            // as location provider changes, fall through the switch.
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // If the extra is missing, the default of STATE_OFF also closes the screen.
                    // Intermediate states such as STATE_TURNING_OFF do not match, so only the
                    // final off state finishes the activity.
                    int bleState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                    if (bleState == BluetoothAdapter.STATE_OFF) {
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Static because it builds the same two-action filter every time and needs no instance state.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    private void initView() {
        searchingViewModel = new ViewModelProvider(this).get(SearchingViewModel.class);
        mSearchFailHint = getIntent().getStringExtra(EXTRA_KEY_SEARCH_FAIL_HINT);
        mBtnAddWayDesc = getIntent().getStringExtra(EXTRA_KEY_BTN_ADD_WAY_DESC);
        mAddModeKey = getIntent().getStringExtra(EXTRA_KEY_ADD_MODE_KEY);
        mAddMode = getIntent().getIntExtra(EXTRA_KEY_ADD_MODE, 0);
        mTargetCls = (Class<?>) getIntent().getSerializableExtra(EXTRA_KEY_TARGET_ACTIVITY_CLASS);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        tv_search_status = findViewById(R.id.tv_search_status);
        no_device_found = findViewById(R.id.no_device_found);
        searching = findViewById(R.id.searching);
        tvSearchFailHint = findViewById(R.id.tv_search_fail_hint);
        btnAddWay = findViewById(R.id.btn_add_way);

        tvSearchFailHint.setText(mSearchFailHint);
        btnAddWay.setText(mBtnAddWayDesc);

        btnAddWay.setOnClickListener(this);
        findViewById(R.id.try_again).setOnClickListener(this);

        // The click listener is declared before searchingAdapter is assigned. It only reads the
        // adapter when a row is tapped, by which time the adapter exists.
        SearchingAdapter.onItemClickListener listener = position -> {
            Log.i(TAG, "position: " + position);
            Intent intent = new Intent(this, AddFryerDeviceWifiActivity.class);
            ScanDeviceBean scanDeviceBean = searchingAdapter.getDevice(position);
            // If getDevice returns null, the Intent is still started in BLE mode, just without the
            // scanDeviceInfo extra.
            if (scanDeviceBean != null) {
                // Seven fields are copied from the SDK's ScanDeviceBean into the app's own
                // ScanDeviceInfo, which is what gets carried as the Intent extra.
                ScanDeviceInfo scanDeviceInfo = new ScanDeviceInfo();
                scanDeviceInfo.setDeviceType(scanDeviceBean.getDeviceType());
                scanDeviceInfo.setId(scanDeviceBean.getId());
                scanDeviceInfo.setAddress(scanDeviceBean.getAddress());
                scanDeviceInfo.setMac(scanDeviceBean.getMac());
                scanDeviceInfo.setFlag(scanDeviceBean.getFlag());
                scanDeviceInfo.setProductId(scanDeviceBean.getProductId());
                scanDeviceInfo.setUuid(scanDeviceBean.getUuid());
                intent.putExtra("scanDeviceInfo", scanDeviceInfo);
            }
            SmartTracker.getInstance().trackEventWithSuffix("AddRobotAutoMode-", "ClickToConnectDevice");
            // This is the same CONFIG_MODE key that PermissionActivity pairs with AP_MODE for the
            // manual path; here it is always BLE_MODE.
            intent.putExtra(AddFryerDeviceWifiActivity.CONFIG_MODE, AddFryerDeviceWifiActivity.BLE_MODE);
            ActivityUtils.startActivity(this, intent, 0, false);
        };
        searchingAdapter = new SearchingAdapter(listener, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(searchingAdapter);
    }

    private void initData() {
        searchingViewModel.startLeScan();
    }

    private void initObserve() {
        searchingViewModel.getLiveDataDeviceList().observe(this, new Observer<List<ScanDeviceBean>>() {
            @Override
            public void onChanged(List<ScanDeviceBean> scanDeviceBeans) {
                Log.i(TAG, "onChanged:" + scanDeviceBeans.toString());
                // Each emission replaces the adapter's whole list rather than appending to it.
                searchingAdapter.setNewData(scanDeviceBeans);
            }
        });

        searchingViewModel.getScanModel().observe(this, new Observer<ScanModel>() {
            @Override
            public void onChanged(ScanModel scanModel) {
                ScanStatus status = scanModel.getStatus();
                // Only SCANNING and SCAN_TIMEOUT change the views; any other status is ignored.
                switch (status) {
                    case SCANNING:
                        tv_search_status.setText(com.smart.fryer.R.string.lan_public_searching);
                        searching.setVisibility(View.VISIBLE);
                        no_device_found.setVisibility(View.GONE);
                        break;
                    case SCAN_TIMEOUT:
                        // A timeout only shows the no-device view when the list is empty. For
                        // example, with two devices already listed, getItemCount() returns 2, so
                        // the list and the searching view stay as they are.
                        if (searchingAdapter.getItemCount() == 0) {
                            Log.i(TAG, "超时，并且搜到设备未为0");
                            tv_search_status.setText(com.smart.fryer.R.string.device_add_search_time_out);
                            no_device_found.setVisibility(View.VISIBLE);
                            searching.setVisibility(View.GONE);
                            SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "BLEMode-", "NoDeviceFoundPage-"});
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The view model is stopped before the receiver is unregistered and before super.onDestroy
        // runs.
        searchingViewModel.onDestroy();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_way) {
            SmartTracker.getInstance().trackEventWithSuffix("AddRobotAutoMode-", "ClickToManuModeOnNoDeviceFoundPage");
            final Intent toActivityIntent = new Intent(this, mTargetCls);
            Log.d(TAG, String.format("mAddModeKey: %s, mAddMode: %s", mAddModeKey, mAddMode));
            // Both the key and the value come from the starting Intent, so the target activity
            // reads whatever mode its caller chose.
            toActivityIntent.putExtra(mAddModeKey, mAddMode);
            // With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task, the activities
            // above it are finished and that instance is brought forward instead of stacking a new
            // one.
            toActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            toActivityIntent.putExtra("mode", 1);
            ActivityUtils.startActivity(this, toActivityIntent, 0, false);
        } else if (id == R.id.try_again) {
            SmartTracker.getInstance().trackEventWithSuffix("AddRobotAutoMode-", "ClickToRetryOnNoDeviceFoundPage");
            // Retry calls the same scan start as onCreate. When the view model emits SCANNING, the
            // observer hides the no-device view and shows the searching view again.
            searchingViewModel.startLeScan();
        }
    }
}
