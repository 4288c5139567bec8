/*
 * Pairs a device with the home through the Tuya SDK in EZ, AP or BLE mode, chosen by the
 * "config_mode" extra. The activator callbacks set three step flags and update three step icons
 * and a progress bar. When the bar calls its listener, it checks the third flag: if it is not set,
 * the error view appears; if it is, the app returns home after one second. A static error counter
 * in WifiConfigUtils survives across instances of this screen and selects the first-failure or
 * repeated-failure message; success resets it to zero. Back navigation, pausing and destruction
 * all stop the running activator and release the video, handler, timer and animations.
 */
package com.smart.config.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.family.FamilyManager;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.utils.UiUtils;
import com.smart.app.view.ConfirmDialog;
import com.smart.common.product.ProductInfo;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.common.utils.WeakHandler;
import com.smart.config.utils.WifiConfigUtils;
import com.smart.config.widget.ConfigProgressBar;
import com.smart.config.widget.video.ConfigVideoView;
import com.smart.fryer.data.model.ScanDeviceInfo;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.IMultiModeActivator;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

/**
 * EZ and AP activators are built with this activity as their listener, so their progress arrives
 * through onStep, onActiveSuccess and onError; BLE uses its own anonymous listener.
 */
public class WifiConfigActivity extends BaseToolbarActivity implements ITuyaSmartActivatorListener {

    private ConfigProgressBar progressBar;
    private LottieAnimationView stepImage1, stepImage2, stepImage3;
    private TextView errorMsg, errorTitle, retryText;
    private ConfigVideoView helpMedia;
    private ITuyaActivator mActivator;
    private IMultiModeActivator mMultiModeActivator;
    private String ssid, pwd, token;
    private ScanDeviceInfo scanDeviceInfo;
    /**
     * Step 1 is set when the device is found, step 2 when it is bound, and step 3 when activation
     * succeeds. showErrorView marks the first unset step as failed, and goBack ignores input once
     * isStep3 is true.
     */
    private boolean isStep1, isStep2, isStep3;

    /**
     * The handler holds the delayed jump home; onDestroy clears it so the jump cannot fire after
     * the screen is gone.
     */
    private WeakHandler weakHandler = new WeakHandler();
    private Runnable successRunnable = () ->ActivityUtils.gotoHomeActivity(WifiConfigActivity.this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_wifi_config);
        setActivityTitle(getResources().getString(R.string.home_device_addition));
        initView();

        initData();
    }

    private void initView() {
        progressBar = findViewById(R.id.cpb_config);
        stepImage1 = findViewById(R.id.iv_step1);
        stepImage2 = findViewById(R.id.iv_step2);
        stepImage3 = findViewById(R.id.iv_step3);
        errorTitle = findViewById(R.id.tv_error_title);
        errorMsg = findViewById(R.id.tv_error_msg);
        retryText = findViewById(R.id.tv_wifi_next);
        helpMedia = findViewById(R.id.iv_help_media);

        // The outcome is decided when the bar calls back, not when the SDK reports. For example,
        // if the bar's listener runs while only steps 1 and 2 are set, the attempt counts as a
        // failure.
        progressBar.setProgressListener(() -> {
            if (!isStep3) {
                showErrorView();
            } else {
                weakHandler.postDelayed(successRunnable, 1000);
            }
        });

        // After an error, goBack opens the device discovery screen, so this text serves as the
        // retry action.
        retryText.setOnClickListener(view -> {
            goBack();
        });
    }

    private void initData() {
        Intent intent = getIntent();
        String pid = intent.getStringExtra("config_pid");
        ssid = intent.getStringExtra("config_ssid");
        pwd = intent.getStringExtra("config_pwd");
        token = intent.getStringExtra("config_token");
        // 1: EZ mode, 2: AP mode, 3: BLE mode
        int mode = intent.getIntExtra("config_mode", 1);
        // Prefixing with "" turns a missing product id into the text "null" instead of passing a
        // null argument to the format.
        LogUtil.logggerD("device_config", "productId: %s,mode: %d", "" + pid, mode);
        // In EZ and AP mode only step 1 animates; configEZ and configAP clear all three flags
        // before starting.
        if (mode == 1) {
            stepImage1.playAnimation();
            stepImage2.setImageResource(R.mipmap.connect_loading_off);
            stepImage3.setImageResource(R.mipmap.connect_loading_off);
            configEZ();
        } else if (mode == 2){
            stepImage1.playAnimation();
            stepImage2.setImageResource(R.mipmap.connect_loading_off);
            stepImage3.setImageResource(R.mipmap.connect_loading_off);
            configAP();
        } else if (mode == 3) {
            // In BLE mode the scanned bean replaces the intent's pid, so the help video below
            // matches the scanned device. Steps 1 and 2 are shown as done at once, because the BLE
            // listener reports no intermediate steps.
            scanDeviceInfo = (ScanDeviceInfo) intent.getSerializableExtra("config_scan_bean");
            pid = scanDeviceInfo.getProductId();

            isStep1 = true;
            isStep2 = true;
            isStep3 = false;
            stepImage1.setImageResource(R.mipmap.connect_loading_yes);
            stepImage1.setBackground(null);
            stepImage2.setImageResource(R.mipmap.connect_loading_yes);
            stepImage2.setBackground(null);
            stepImage3.playAnimation();
            configBle();
        }

        // This runs after the mode branch so it uses the BLE-overridden pid.
        // ProductInfo.getRobotBean(pid) needs the pid to name a known product.
        int videoPathRes = UiUtils.getString(ProductInfo.getRobotBean(pid).getBindVideo());
        helpMedia.setVideoPath(getString(videoPathRes));
        helpMedia.setActivity(this);
    }

    private void showErrorView() {
        // Whichever activator was started is stopped. EZ and AP use stop plus onDestroy; BLE is
        // stopped by device uuid, and only when the uuid is non-empty.
        if ( mActivator != null) {
            mActivator.stop();
            mActivator.onDestroy();
        }

        if (mMultiModeActivator != null && scanDeviceInfo != null) {
            if (!TextUtils.isEmpty(scanDeviceInfo.getUuid())) {
                mMultiModeActivator.stopActivator(scanDeviceInfo.getUuid());
            }
        }
        // The counter is static, so a second failure on a new instance of this screen still reads
        // 2; only showSuccessView resets it.
        WifiConfigUtils.CONFIG_ERROR_COUNT = WifiConfigUtils.CONFIG_ERROR_COUNT + 1;
        LogUtil.logggerD("device_config", "config error count %d", WifiConfigUtils.CONFIG_ERROR_COUNT);
        progressBar.setIsError();
        // Only the first unfinished step gets the failure icon. For example, with isStep1 true and
        // isStep2 false, step 2 shows it and step 3 keeps its current image.
        if (!isStep1) {
            stepImage1.setImageResource(R.mipmap.connect_loading_no);
            LogUtil.logggerD("device_config", "config error step1");
        } else if (!isStep2) {
            stepImage2.setImageResource(R.mipmap.connect_loading_no);
            LogUtil.logggerD("device_config", "config error step2");
        } else if (!isStep3) {
            stepImage3.setImageResource(R.mipmap.connect_loading_no);
            LogUtil.logggerD("device_config", "config error step3");
        }

        // A count of 1 shows the title and hides the help video. A count of 2 or more hides the
        // title, shows the video and switches to the repeated-failure text.
        if (WifiConfigUtils.CONFIG_ERROR_COUNT == 1) {
            errorTitle.setVisibility(View.VISIBLE);
            errorMsg.setVisibility(View.VISIBLE);
            retryText.setVisibility(View.VISIBLE);
            helpMedia.setVisibility(View.GONE);
            errorMsg.setText(getString(R.string.add_connection_failed_tips_dsc));
        } else {
            errorTitle.setVisibility(View.GONE);
            errorMsg.setVisibility(View.VISIBLE);
            retryText.setVisibility(View.VISIBLE);
            helpMedia.setVisibility(View.VISIBLE);
            errorMsg.setText(getString(R.string.add_connection_failed_twice_tips));
        }
    }

    private void showSuccessView() {
        LogUtil.logggerD("device_config", "config success");
        WifiConfigUtils.CONFIG_ERROR_COUNT = 0;
        // Setting isStep3 makes the bar's listener go home and makes goBack ignore input from here
        // on.
        isStep3 = true;
        stepImage3.setImageResource(R.mipmap.connect_loading_yes);
        stepImage3.setBackground(null);
        // The bar is pushed to 100 only if it is not there yet. For example, after the bind step
        // it sits at 70, so it moves on to 100 with period 5.
        if (progressBar.getProgress() < 100) {
            progressBar.setPeriodAndProgress(5, 100);
        }
        // The Wi-Fi password is stored under the ssid as its key.
        SharedPreferencesUtil.putString(this, ssid, pwd);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (helpMedia != null) {
            helpMedia.pausePlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same stop sequence as showErrorView, so leaving mid-pairing cancels the SDK work.
        if (mActivator != null) {
            mActivator.stop();
            mActivator.onDestroy();
            LogUtil.logggerD("device_config", "config cancel");
        }
        if (mMultiModeActivator != null && scanDeviceInfo != null) {
            if (!TextUtils.isEmpty(scanDeviceInfo.getUuid())) {
                mMultiModeActivator.stopActivator(scanDeviceInfo.getUuid());
                LogUtil.logggerD("device_config", "config cancel");
            }

        }
        progressBar.stopTimer();
        // A null token removes every pending callback, including a queued successRunnable.
        weakHandler.removeCallbacksAndMessages(null);
        if (helpMedia != null) {
            helpMedia.stopPlayback();
        }

        // Each step icon may still be animating, depending on how far pairing got.
        if (stepImage1.isAnimating()) {
            stepImage1.cancelAnimation();
        }
        if (stepImage2.isAnimating()) {
            stepImage2.cancelAnimation();
        }
        if (stepImage3.isAnimating()) {
            stepImage3.cancelAnimation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (helpMedia != null) {
            helpMedia.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void backFinish() {
        // Toolbar navigation is routed through the same goBack rules as the system back button.
        mToolbar.setNavigationOnClickListener(view -> goBack());
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // Back does nothing after success because the delayed jump home is already scheduled.
        if (isStep3) return;
        if (progressBar.isError()) {
            // After an error, the discovery screen is opened without finishing this one; otherwise
            // leaving needs confirmation.
            startActivity(new Intent(WifiConfigActivity.this, DiscoverDeviceActivity.class));
        } else
            showCancelDialog();
    }

    private void configEZ() {
        // A timeout of 100L is passed to the builder, which is a different value from the 100000L
        // used for BLE.
        mActivator = TuyaHomeSdk.getActivatorInstance().newMultiActivator(new ActivatorBuilder()
                .setSsid(ssid)
                .setContext(this)
                .setPassword(pwd)
                .setActivatorModel(ActivatorModelEnum.TY_EZ)
                .setTimeOut(100L)
                .setToken(token)
                .setListener(this));
        isStep1 = isStep2 = isStep3 = false;
        mActivator.start();
    }

    private void configAP() {
        // The phone's current SSID is logged alongside AP mode; the "" prefix keeps a null result
        // printable.
        LogUtil.logggerD("device_config", "Ap mode currentSSID: %s", "" + WiFiUtil.getCurrentSSID(this));
        mActivator = TuyaHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder()
                .setSsid(ssid)
                .setContext(this)
                .setPassword(pwd)
                .setActivatorModel(ActivatorModelEnum.TY_AP)
                .setTimeOut(100L)
                .setToken(token)
                .setListener(this));
        isStep1 = isStep2 = isStep3 = false;
        mActivator.start();
    }

    private void configBle() {
        // The bean is filled entirely from the scanned device, the intent's credentials and the
        // current home id, so scanDeviceInfo must already be set; only mode 3 sets it.
        MultiModeActivatorBean activatorBean = new MultiModeActivatorBean();
        activatorBean.ssid = ssid;
        activatorBean.pwd = pwd;
        activatorBean.deviceType = scanDeviceInfo.getDeviceType();
        activatorBean.mac = scanDeviceInfo.getMac();
        activatorBean.address = scanDeviceInfo.getAddress();
        activatorBean.devId = scanDeviceInfo.getId();
        activatorBean.flag = scanDeviceInfo.getFlag();
        activatorBean.productId = scanDeviceInfo.getProductId();
        activatorBean.uuid = scanDeviceInfo.getUuid();
        activatorBean.homeId = FamilyManager.getInstance().getCurrentHomeId();
        activatorBean.token = token;
        // Overall timeout 100000L and phase-one timeout 60000L are given to the SDK as is.
        activatorBean.timeout = 100000L;
        activatorBean.phase1Timeout = 60000L;
        mMultiModeActivator = TuyaHomeSdk.getActivator().newMultiModeActivator();
        // Both BLE outcomes feed the same showSuccessView and showErrorView used by the EZ and AP
        // callbacks.
        mMultiModeActivator.startActivator(activatorBean, new IMultiModeActivatorListener() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                showSuccessView();
            }

            @Override
            public void onFailure(int type, String content, Object handle) {
                showErrorView();
            }
        });
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // Any EZ or AP error goes to the error view; the code and message are not used.
        showErrorView();
    }

    @Override
    public void onActiveSuccess(DeviceBean devResp) {
        showSuccessView();
    }

    @Override
    public void onStep(String step, Object data) {
        // Other step names are ignored. "device_find" completes step 1 and moves the bar to 50;
        // "device_bind_success" completes step 2 and moves it to 70.
        if ("device_find".equals(step)) {
            isStep1 = true;
            stepImage1.setImageResource(R.mipmap.connect_loading_yes);
            stepImage1.setBackground(null);
            stepImage2.setAnimation("connect_loading.json");
            stepImage2.playAnimation();
            progressBar.setPeriodAndProgress(5,50);
        } else if ("device_bind_success".equals(step)) {
            isStep2 = true;
            stepImage2.setImageResource(R.mipmap.connect_loading_yes);
            stepImage2.setBackground(null);
            stepImage3.setAnimation("connect_loading.json");
            stepImage3.playAnimation();
            progressBar.setPeriodAndProgress(5,70);
        }
    }

    private void showCancelDialog() {
        // The dialog cannot be dismissed from outside, so the user must choose. Cancel only closes
        // it, and pairing carries on.
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(getString(R.string.connection_alert_quit_setting));
        confirmDialog.setContent("");
        confirmDialog.cancelContentShow();
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();
                startActivity(new Intent(WifiConfigActivity.this, DiscoverDeviceActivity.class));
                // Closing the screen stops the pairing (onDestroy).
                finish();
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }
}
