/*
 * Shows a connecting, success or failure panel while BindPresenter configures a device with the
 * credentials, token and mode from the intent. onCreate reads the extras first because the mode
 * picks the layout and step label, then starts the presenter and binds the views. The presenter
 * reports back through the IBindView callbacks: success shows the success panel and returns home
 * after 3 s, and failure opens AddFailedActivity. Each onResume asks the presenter to search when
 * BindDeviceUtils.isAPMode() is true. Both the back key and the toolbar arrow ask for
 * confirmation, and onDestroy releases the presenter and cancels the pending return home.
 */
package com.smart.app.activity.add;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.config.iview.IBindView;
import com.smart.app.config.presenter.BindPresenter;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.utils.BindDeviceUtils;
import com.smart.app.view.ConfirmDialog;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.tracker.SmartTracker;

public class BindDeviceActivity extends BaseToolbarActivity implements IBindView {

    /**
     * Values accepted by showView; any other value leaves every panel's visibility unchanged.
     */
    public static final int CONNECT_FAILED = 0;
    public static final int CONNECT_SUCCESS = 1;
    public static final int CONNECT_ING = 2;


    private String ssid;
    private String pass;
    private String token;
    private int mode;
    private BindPresenter mPresenter;
    private RelativeLayout r_connect_failed;
    private RelativeLayout r_connect_success;
    private RelativeLayout r_connecting;
    private TextView tv_step;
    private TextView tv_c2;
    private TextView tv_c23;
    private final String TAG = "BindDeviceActivity";
    /**
     * Holds the delayed jump to the home screen so that onDestroy can cancel it.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setBaseContentView, since mode selects the layout; a missing mode extra
        // reads as 0.
        getConfigData();

        setBaseContentView(mode == AddDeviceModeActivity.AP_MODE ? R.layout.activity_bind_device_compatible : R.layout.activity_bind_device);
        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "CommonPage-", "Connecting-"});
        setActivityTitle(getResources().getString(R.string.home_device_addition));
        initPresenter();
        initView();
    }

    private void initView() {
        r_connect_failed = findViewById(R.id.r_connect_failed);
        r_connect_success = findViewById(R.id.r_connect_success);
        r_connecting = findViewById(R.id.r_connecting);
        tv_step = findViewById(R.id.tv_step);
        String result;
        // AP mode shows the connection_step_4 label and every other mode shows connection_step_3.
        if (mode == AddDeviceModeActivity.AP_MODE) {
            result = getResources().getString(R.string.connection_step_4);
        } else {
            result = getResources().getString(R.string.connection_step_3);
        }
        tv_step.setText(result);

        // Both panels show the same brand-formatted tip, using "Cybovac" when no brand is stored.
        String brand = getString(R.string.connection_tips_close_together, SharedPreferencesUtil.getString(this, "bind_device_brand", "Cybovac"));
        tv_c2 = findViewById(R.id.tv_c2);
        tv_c23 = findViewById(R.id.tv_c23);
        tv_c2.setText(brand);
        tv_c23.setText(brand);
        // The screen always opens on the connecting panel until a presenter callback changes it.
        showView(CONNECT_ING);
    }

    private int[] getRes(int resId) {
        TypedArray typedArray = getResources().obtainTypedArray(resId);
        int size = typedArray.length();
        int[] ids = new int[size];
        for (int i = 0; i < size; i++) {
            ids[i] = typedArray.getResourceId(i, -1);
        }
        typedArray.recycle();
        return ids;
    }

    @Override
    protected void backFinish() {
        // Replaces the base back handling so the toolbar arrow opens the quit confirmation instead
        // of closing at once.
        mToolbar.setNavigationOnClickListener(v -> showCancelDialog());
    }

    private void getConfigData() {
        ssid = getIntent().getStringExtra(AddDeviceModeActivity.CONFIG_SSID);
        pass = getIntent().getStringExtra(AddDeviceModeActivity.CONFIG_PASS);
        token = getIntent().getStringExtra(AddDeviceModeActivity.CONFIG_TOKEN);
        mode = getIntent().getIntExtra(AddDeviceModeActivity.CONFIG_MODE, 0);
    }

    private void initPresenter() {
        mPresenter = new BindPresenter(this, this);
        // The credentials and mode are handed over before initConfigDevice starts with the token.
        mPresenter.setData(ssid, pass, mode);
        mPresenter.initConfigDevice(token);
    }

    /**
     * Exactly one of the three panels is visible after a valid call.
     */
    private void showView(int type) {
        if (type == CONNECT_ING) {
            r_connecting.setVisibility(View.VISIBLE);
            r_connect_success.setVisibility(View.GONE);
            r_connect_failed.setVisibility(View.GONE);
        } else if (type == CONNECT_SUCCESS) {
            r_connect_success.setVisibility(View.VISIBLE);
            r_connecting.setVisibility(View.GONE);
            r_connect_failed.setVisibility(View.GONE);
        } else if (type == CONNECT_FAILED) {
            r_connect_failed.setVisibility(View.VISIBLE);
            r_connect_success.setVisibility(View.GONE);
            r_connecting.setVisibility(View.GONE);
        }
    }

    /**
     * This callback and the other empty ones are ignored; only active success and failure change
     * the screen.
     */
    @Override
    public void onDeviceFound(String localId) {
    }

    @Override
    public void onConfigProgress(float progress, int gwType) {

    }

    @Override
    public void onActiveFailed() {
        // Passes the mode on so the failure screen knows which flow failed.
        Intent intent = new Intent(this, AddFailedActivity.class);
        intent.putExtra(AddDeviceModeActivity.CONFIG_MODE, mode);
        ActivityUtils.startActivityForResult(this, intent, 0, 0, true);
    }

    @Override
    public void onNetWorkError() {

    }

    @Override
    public void onActiveSuccess() {
        // The event prefix depends on the mode: AP mode records under "AddRobotApMode-" and any
        // other mode under "AddRobotStandardMode-".
        SmartTracker.getInstance().trackEventWithSuffix(mode == AddDeviceModeActivity.AP_MODE ? "AddRobotApMode-" : "AddRobotStandardMode-", "ConnectSuccess");
        showView(CONNECT_SUCCESS);
        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "CommonPage-", "ConnectionSuccess-"});
        // The success panel stays up for 3000 ms, then the app goes to the home screen, unless
        // the screen is closed before.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.gotoHomeActivity(BindDeviceActivity.this);
            }
        }, 3000);
    }

    @Override
    public void onBindDeviceSuccess() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from another screen.
        checkSSIDAndGoNext();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same confirmation as the toolbar arrow.
        showCancelDialog();
    }

    private void checkSSIDAndGoNext() {
        // If isAPMode() returns false, this screen starts no search on resume.
        if (BindDeviceUtils.isAPMode()) {
            mPresenter.startSearch();
        }
    }

    private void showCancelDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(getString(R.string.connection_alert_quit_setting));
        confirmDialog.setContent("");
        // The dialog shows only the title; its content is set empty and then hidden.
        confirmDialog.cancelContentShow();
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();
                // Confirming closes the screen, and onDestroy then stops the presenter.
                finish();
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });
        // Not cancelable, so the user must pick one of the two buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestroy();
        // Clears the pending 3000 ms redirect so that a screen closed early does not jump to home
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
