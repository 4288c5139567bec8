/*
 * Drives one pairing run. setData must come first: it stores the Wi-Fi name and password and sets
 * the shared AP-mode flag that initConfigDevice reads to choose the activator. initConfigDevice
 * then builds the activator with the token and, in EZ mode only, starts it at once. The SDK
 * reports back through this listener, which forwards errors, steps and success to the view.
 * onDestroy stops and releases the activator.
 */
package com.smart.app.config.presenter;

import android.content.Context;

import com.smart.app.activity.add.AddDeviceModeActivity;
import com.smart.app.config.iview.IBindView;
import com.smart.app.utils.BindDeviceUtils;
import com.smart.common.utils.LogUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

/**
 * Pairs a device over Wi-Fi for the bind screen. EZ pairing starts with the token; AP pairing
 * starts on startSearch, once the phone is on the device's hotspot.
 */
public class BindPresenter implements ITuyaSmartActivatorListener {
    private static final String TAG = "BindPresenter";
    /**
     * Passed unchanged to the activator builder's setTimeOut.
     */
    private static final long CONFIG_TIME_OUT = 100;

    private final Context mContext;
    private final IBindView mView;
    private String mSsid;
    private String mPass;
    private ITuyaActivator mActivator;
    /**
     * Guards startSearch, so the activator starts at most once per presenter.
     */
    private boolean mStarted;

    public BindPresenter(Context context, IBindView view) {
        mContext = context;
        mView = view;
    }

    public void setData(String ssid, String pass, int mode) {
        mSsid = ssid;
        mPass = pass;
        // The mode is kept in BindDeviceUtils, not in this object, so other code that reads
        // isAPMode sees the same value.
        BindDeviceUtils.setAPMode(mode == AddDeviceModeActivity.AP_MODE);
    }

    public void initConfigDevice(String token) {
        ActivatorBuilder builder = new ActivatorBuilder()
                .setSsid(mSsid)
                .setContext(mContext)
                .setPassword(mPass)
                .setActivatorModel(BindDeviceUtils.isAPMode() ? ActivatorModelEnum.TY_AP : ActivatorModelEnum.TY_EZ)
                .setTimeOut(CONFIG_TIME_OUT)
                .setToken(token)
                .setListener(this);
        // AP mode uses newActivator; EZ mode uses newMultiActivator.
        mActivator = BindDeviceUtils.isAPMode() ? TuyaHomeSdk.getActivatorInstance().newActivator(builder)
                : TuyaHomeSdk.getActivatorInstance().newMultiActivator(builder);
        if (!BindDeviceUtils.isAPMode()) {
            startSearch();
        }
    }

    /** Starts the pairing once; later calls do nothing. */
    public void startSearch() {
        // Before initConfigDevice there is no activator, and the call does nothing and leaves
        // mStarted false.
        if (mActivator != null && !mStarted) {
            mStarted = true;
            mActivator.start();
        }
    }

    public void onDestroy() {
        if (mActivator != null) {
            mActivator.stop();
            mActivator.onDestroy();
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        LogUtil.logggerE(TAG, "config failed: %s %s", errorCode, errorMsg);
        mView.onActiveFailed();
    }

    @Override
    public void onActiveSuccess(DeviceBean devResp) {
        mView.onActiveSuccess();
    }

    @Override
    public void onStep(String step, Object data) {
        // Only these two steps reach the view; all other steps are ignored.
        if ("device_find".equals(step)) {
            mView.onDeviceFound(String.valueOf(data));
        } else if ("device_bind_success".equals(step)) {
            mView.onBindDeviceSuccess();
        }
    }
}
