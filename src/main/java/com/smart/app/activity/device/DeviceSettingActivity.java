/*
 * Shows the settings screen for the selected robot sweeper and turns taps into device commands,
 * screen changes or confirmation dialogs. onCreate builds the close-clean dialog, then initData
 * sets up a timeout handler and LiveEventBus observers, then initView binds the views and click
 * listeners; initData has to run first because initView reads hasNewVersion. Device toggles keep
 * their state in each switch's tag. A click reads the tag, sends the opposite value through
 * LaserSweeper, shows a loading indicator and starts a 5-second timeout. Device reports on
 * live_data_msg_event rewrite the switches and tags, hide the loading indicator and cancel the
 * timeout, while factory-reset and delete results lead back to the home screen.
 */
package com.smart.app.activity.device;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.utils.ProgressUtil;
import com.smart.app.view.BottomConfirmDialog;
import com.smart.app.view.BottomConfirmDialogWithLogo;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.SmartRobot;
import com.smart.common.device.DeviceInformationManager;
import com.smart.common.device.KYSweeper;
import com.smart.common.device.SmartTuya;
import com.smart.common.device.sweeper.LaserSweeper;
import com.smart.common.liveevent.LiveEventCommon;
import com.smart.common.utils.BottomDialogHelper;
import com.smart.common.utils.RegexUtil;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.common.utils.ToastUtil;
import com.smart.common.utils.WeakHandler;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.zcw.togglebutton.ToggleButton;

/**
 * Each of the four device switches (only mop, deep clean, edge clean, auto boost) uses its tag as
 * a Boolean record of the last known device state, and a null tag counts as off.
 */
public class DeviceSettingActivity extends BaseToolbarActivity implements View.OnClickListener {
    private final String TAG = DeviceSettingActivity.class.getSimpleName();
    private TextView tvDeviceName;
    /**
     * Set by the sticky current_device observer; it keys the battery preference and is the id
     * passed to unbind and delete.
     */
    private String deviceId;//当前设备id
    /**
     * Bottom dialog shown by the no-go area entry when the robot is not in a paused-like state;
     * created by initCloseCleanDialog.
     */
    private Dialog closeCleanDialog;
    private Button btn_ok;
    private TextView tv_cancel;
    private ToggleButton tgb_only_mop;
    private ToggleButton tgb_clean_deep;
    private ToggleButton tgl_auto_max_suction;
    private ToggleButton tgb_clean_edge;
    private boolean alongWallClean;
    /**
     * Read from data point "138" of the cached device bean and updated by "138" reports; while
     * false, the only-mop switch only shows a toast.
     */
    private boolean isMopInstalled;
    private String curVersion;
    private boolean hasNewVersion;
    /**
     * Taken once in initData from KYSweeper; toggle, stop, suction and map-reset commands go
     * through it, while find, factory reset and the close-clean command call KYSweeper directly.
     */
    private LaserSweeper laserSweeper;
    private ToggleButton tgl_battery_percentage;
    /**
     * Copied from the current device bean; when true, menuShowFilter hides reset and update, and
     * the delete request passes it to deleteDevice.
     */
    private boolean isShare;
    private boolean depthClean;
    private TextView tv_along_once_clean;
    private TextView tv_depth_once_clean;
    private TextView tv_only_mop;
    private Button btn_device_reset;

    /**
     * Timeout for pending toggle commands: message 1 is posted 5000 ms after a command, and unless
     * a matching device report removes it first, handling it hides loading and shows a timeout
     * toast.
     */
    private WeakHandler weakHandler;

    /**
     * The order matters: initData must set hasNewVersion before initView reads it, and the
     * close-clean dialog is built before any click can show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_device_setting);
        initCloseCleanDialog();
        initData();
        initView();
        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "DeviceSettingsPage-"});
    }

    private void initView() {
        setActivityTitle(getResources().getString(R.string.device_all_setting));
        tvDeviceName = findViewById(R.id.tv_device_name);
        findViewById(R.id.r_device_schedule).setOnClickListener(this);
        findViewById(R.id.rl_voice_volume).setOnClickListener(this);
        findViewById(R.id.rl_no_disturb).setOnClickListener(this);
        findViewById(R.id.r_device_mymaps).setOnClickListener(this);
        findViewById(R.id.r_device_control).setOnClickListener(this);
        findViewById(R.id.r_cleanRecord).setOnClickListener(this);
        findViewById(R.id.r_jicheng).setOnClickListener(this);
        findViewById(R.id.r_haocai).setOnClickListener(this);
        findViewById(R.id.r_reset_map).setOnClickListener(this);
        findViewById(R.id.btn_device_find).setOnClickListener(this);
        btn_device_reset = findViewById(R.id.btn_device_reset);
        btn_device_reset.setOnClickListener(this);
        findViewById(R.id.tv_device_delete).setOnClickListener(this);
        findViewById(R.id.r_update).setOnClickListener(this);
        tgb_only_mop = findViewById(R.id.tgb_only_mop);
        tgb_clean_deep = findViewById(R.id.tgb_clean_deep);
        tgb_clean_edge = findViewById(R.id.tgb_clean_edge);
        tgl_auto_max_suction = findViewById(R.id.tgl_auto_max_suction);
        tgl_battery_percentage = findViewById(R.id.tgl_battery_percentage);
        tv_along_once_clean = findViewById(R.id.tv_along_once_clean);
        tv_depth_once_clean = findViewById(R.id.tv_depth_once_clean);
        tv_only_mop = findViewById(R.id.tv_only_mop);

        // When RegexUtil.isAr reports true, each of the five switches is rotated 180 degrees,
        // which flips its on and off sides.
        if (RegexUtil.isAr(this)) {
            tgb_clean_deep.setRotation(180);
            tgb_clean_edge.setRotation(180);
            tgb_only_mop.setRotation(180);
            tgl_auto_max_suction.setRotation(180);
            tgl_battery_percentage.setRotation(180);
        }
        // hasNewVersion comes from the HASNEWVER extra; this branch can only reveal the dot and
        // never hides it.
        if (hasNewVersion) {
            findViewById(R.id.iv_new_version_dot).setVisibility(View.VISIBLE);
        }
        // Only-mop switch: it needs a connection and an installed mop, and the current tag picks
        // the suction level to send, 3 when the tag is true and 5 when it is false or null.
        tgb_only_mop.setOnClickListener(new View.OnClickListener() {//独立拖地
            @Override
            public void onClick(View v) {
                // Each device switch returns early when networkIsConnected is false, so no
                // command, loading indicator or timeout starts while offline.
                if (!RegexUtil.networkIsConnected(DeviceSettingActivity.this, R.string.network_disable_check_now, 0)) {
                    return;
                }
                if (!isMopInstalled) {
                    ToastUtil.showToast(DeviceSettingActivity.this, getString(R.string.alert_fault_water_tank_out));
                } else {
                    Object oTag = tgb_only_mop.getTag();
                    final boolean isOpen = oTag != null ? (boolean) oTag : false;
                    // The tracked value is 1 when the switch is being turned on (tag false or
                    // null) and 0 when it is being turned off, the reverse of the other switches,
                    // which report the state before the click.
                    SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "MoppingModeClick", "MoppingModeTracking", isOpen ? 0 : 1);
                    String workStatus = KYSweeper.getInstance().getWorkStatus();

                    // These statuses ask the user to confirm that the current session will stop;
                    // any other status, such as idle, goes straight to the command.
                    boolean isAllowChangeWorkStatus =
                            workStatus.equals("pointing")
                                    || workStatus.equals("areaing")
                                    || workStatus.equals("totaling")
                                    || workStatus.equals("sweep")
                                    || workStatus.equals("mop")
                                    || workStatus.equals("tocharge")
                                    || workStatus.equals("remotectl")
                                    || workStatus.equals("curpointing")
                                    || workStatus.equals("selectroom")
                                    || workStatus.equals("dustCenter");

                    if (isAllowChangeWorkStatus) {
                        new BottomConfirmDialog.Builder()
                                .setContent(getResources().getString(R.string.device_machine_runing_will_stop_clean_session))
                                .setOnConfirmClickListener(new BottomConfirmDialog.OnConfirmClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        // The status is read again at confirm time because it may
                                        // have changed while the dialog was open; dustCenter or
                                        // tocharge sends "103" with false, and any other status
                                        // calls stopClean.
                                        String workStatus = KYSweeper.getInstance().getWorkStatus();

                                        if (workStatus.equals("dustCenter") || workStatus.equals("tocharge")) {
                                            laserSweeper.sendCmd("103", false);
                                        } else {
                                            laserSweeper.stopClean();
                                        }

                                        // Loading and the timeout start before the command, and
                                        // the "109" report that moves this switch clears both.
                                        ProgressUtil.showLoading(DeviceSettingActivity.this, "");
                                        weakHandler.sendEmptyMessageDelayed(1, 5000);
                                        // The tag is not flipped here; tgb_only_mop changes only
                                        // when a "109" report says mop or auto.
                                        laserSweeper.setSuctionLevel(isOpen ? 3 : 5);

                                    }
                                })
                                .build()
                                .show(getSupportFragmentManager(), "only_mop");
                    } else {
                        // For a status outside the list, the same command is sent without stopping
                        // the robot first.
                        ProgressUtil.showLoading(DeviceSettingActivity.this, "");
                        weakHandler.sendEmptyMessageDelayed(1, 5000);
                        laserSweeper.setSuctionLevel(isOpen ? 3 : 5);

                    }
                }
            }
        });
        // Deep-clean switch: it is allowed only while the status is idle, tocharge, chargring,
        // fullcharge or dormant; any other status gives the running toast and sends nothing.
        tgb_clean_deep.setOnClickListener(new View.OnClickListener() {//深度清洁
            @Override
            public void onClick(View v) {
                if (!RegexUtil.networkIsConnected(DeviceSettingActivity.this, R.string.network_disable_check_now, 0)) {
                    return;
                }
                Object oTag = tgb_clean_deep.getTag();
                boolean isOpen = oTag != null ? (boolean) oTag : false;
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "DeepCleaningClick", "DeepCleaningTracking", isOpen ? 1 : 0);
                String workStatus = KYSweeper.getInstance().getWorkStatus();
                boolean workIsPause = workStatus.equals("idle") || workStatus.equals("tocharge") || workStatus.equals("chargring") || workStatus.equals("fullcharge") || workStatus.equals("dormant");
                if (!workIsPause) {
                    ToastUtil.showToast(DeviceSettingActivity.this, getResources().getString(R.string.device_machine_is_runing));
                    return;
                }
                // The tag is flipped before the device answers, and the "142" report later sets
                // both the tag and the switch to the reported value.
                boolean turnOn = !isOpen;
                tgb_clean_deep.setTag(turnOn);
                ProgressUtil.showLoading(DeviceSettingActivity.this, "");
                weakHandler.sendEmptyMessageDelayed(1, 5000);
                laserSweeper.sendCmd("142", turnOn);
            }
        });
        // Edge-clean switch uses a block list instead of an allow list: only totaling, pause or
        // fault are refused, so an idle robot or one with status sweep can still change it.
        tgb_clean_edge.setOnClickListener(new View.OnClickListener() {//沿墙清洁
            @Override
            public void onClick(View v) {
                if (!RegexUtil.networkIsConnected(DeviceSettingActivity.this, R.string.network_disable_check_now, 0)) {
                    return;
                }
                Object oTag = tgb_clean_edge.getTag();
                boolean isOpen = oTag != null ? (boolean) oTag : false;
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "EdgeCleaningClick", "EdgeCleaningTracking", isOpen ? 1 : 0);
                String workStatus = KYSweeper.getInstance().getWorkStatus();
                boolean workIsBusy = workStatus.equals("totaling") || workStatus.equals("pause") || workStatus.equals("fault");
                if (workIsBusy) {//工作状态改变不了
                    ToastUtil.showToast(DeviceSettingActivity.this, getResources().getString(R.string.device_machine_is_runing));
                } else {
                    boolean turnOn = !isOpen;
                    // The hint toast appears only when edge cleaning is being turned on.
                    if (turnOn) {
                        ToastUtil.showToast(DeviceSettingActivity.this, getResources().getString(R.string.device_title_edge_clean_toast));
                    }
                    tgb_clean_edge.setTag(turnOn);
                    weakHandler.sendEmptyMessageDelayed(1, 5000);
                    ProgressUtil.showLoading(DeviceSettingActivity.this, "");
                    laserSweeper.sendCmd("143", turnOn);
                }
            }
        });
        // Auto-boost switch: there is no work-status check and the tag is left alone; it sends the
        // inverse of the tag on "137" and waits for a "137" report to move the switch.
        tgl_auto_max_suction.setOnClickListener(new View.OnClickListener() {//自动增压
            @Override
            public void onClick(View v) {

                if (!RegexUtil.networkIsConnected(DeviceSettingActivity.this, R.string.network_disable_check_now, 0)) {
                    return;
                }
                Object oTag = tgl_auto_max_suction.getTag();
                boolean isOpen = oTag != null ? (boolean) oTag : false;
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "AutoBoostClick", "AutoBoostTracking", isOpen ? 1 : 0);
                weakHandler.sendEmptyMessageDelayed(1, 5000);
                ProgressUtil.showLoading(DeviceSettingActivity.this, "");
                laserSweeper.sendCmd("137", !isOpen);
            }
        });
        // Battery percentage is a local display setting, not a device command, so there is no
        // network check, loading or timeout; the state is stored under "battery_percentage" plus
        // the device id, so device "abc" gives the key "battery_percentageabc".
        tgl_battery_percentage.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean isOpen) {
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "BatteryPercentageClick", "BatteryPercentageTracking", isOpen ? 1 : 0);
                SharedPreferencesUtil.putBoolean(DeviceSettingActivity.this, "battery_percentage" + deviceId, isOpen);
            }
        });
        findViewById(R.id.r_forbid_settting).setOnClickListener(this);
        findViewById(R.id.r_device_detail).setOnClickListener(this);
        findViewById(R.id.r_deviceName).setOnClickListener(this);
        // Sticky, so a share flag posted before this screen opened is still delivered; true hides
        // the rename and share rows, and false leaves them as they are.
        LiveEventBus.get("device_is_share", Boolean.class).observeSticky(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShare) {
                if (isShare) {
                    findViewById(R.id.r_deviceName).setVisibility(View.GONE);
                    findViewById(R.id.r_share).setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.r_share).setOnClickListener(this);

    }

    /**
     * Hides menu rows the current device cannot use. It runs from the current_device observer
     * after isShare is set; with no robot bean, only the share-based hiding applies.
     */
    private void menuShowFilter() {
        if (isShare) {
            btn_device_reset.setVisibility(View.GONE);
            findViewById(R.id.r_update).setVisibility(View.GONE);
        }

        SmartRobot.RobotBean robotBean = KYSweeper.getInstance().getISweeper().getRobotBean();
        if (robotBean != null) {
            if (!robotBean.isHaveDust()) {
                findViewById(R.id.r_jicheng).setVisibility(View.GONE);
            }
            if (!robotBean.isSupportOnlyMop()) {
                findViewById(R.id.rl_only_mop).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the rows and buttons registered in initView; the switches have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.r_device_schedule://预约
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "SchedulesClick");
                startActivity(new Intent(this, ScheduleActivity.class));
                break;

            case R.id.rl_voice_volume://语音音量
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "VoicePromptClick");
                startActivity(new Intent(this, VoiceVolumeActivity.class));
                break;
            case R.id.rl_no_disturb://请勿打扰
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "DoNotDisturbClick");
                startActivity(new Intent(this, NoDisturbActivity.class));
                break;

            case R.id.r_device_mymaps://我的地图
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "MyMapClick");
                startActivity(new Intent(this, MyMapsActivity.class));
                break;


            case R.id.r_device_control://遥控
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "RemoteControlClick");
                startActivity(new Intent(this, RemoteControlActivity.class));
                break;

            case R.id.r_cleanRecord://清扫记录
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "CleaningRecordsClick");
                startActivity(new Intent(this, LaserSweeperCleanRecordActivity.class));
                break;

            case R.id.r_jicheng://集尘频率
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "DustEmptyingFrequencyClick");
                startActivity(new Intent(this, CollectDustActivity.class));
                break;


            case R.id.r_haocai://耗材
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "ConsumablesClick");
                startActivity(new Intent(this, ConsumablesActivityS31.class));
                break;
            // Reset map asks for confirmation; confirming sends "129" through laserSweeper, and
            // the success toast comes later from the command_result observer in initData, while
            // cancelling only records tracking.
            case R.id.r_reset_map://重置地图
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "ResetMapClick");
                BottomConfirmDialogWithLogo.Builder builder = new BottomConfirmDialogWithLogo.Builder();
                builder.setLogoId(R.mipmap.icu_reset_map);
                builder.setTitle(getResources().getString(R.string.device_alert_map_reset));
                builder.setContent(HtmlCompat.fromHtml(getResources().getString(R.string.setting_reset_map), HtmlCompat.FROM_HTML_MODE_COMPACT));
                builder.setConfirm(getResources().getString(R.string.common_reset));
                builder.setCancel(getResources().getString(R.string.common_cancel));
                builder.setOnActionClickListener(new BottomConfirmDialogWithLogo.OnActionClickListener() {
                    @Override
                    public void onConfirm() {
                        SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "ResetMapConfirmClick", "ResetMapTracking", 1);
                        laserSweeper.sendCmd("129", true);
                    }

                    @Override
                    public void onCancel() {
                        SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "ResetMapConfirmClick", "ResetMapTracking", 0);
                    }
                });
                builder.build().show(getSupportFragmentManager(), "reset_map");
                // The reset-map page is tracked as soon as the dialog is shown, whatever the
                // answer.
                SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "DeviceSettingsPage-", "ResetMap-"});
                break;
            case R.id.btn_device_find://查找
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "FindCybovacClick");
                // Find sends "112" straight through KYSweeper, with no loading indicator or
                // timeout.
                KYSweeper.getInstance().sendCommand("112", true);
                break;
            // Factory reset shows loading on confirm without starting a timeout; the
            // reset_device_factory event handled in initData either goes home or hides loading and
            // shows the error.
            case R.id.btn_device_reset://重置

                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "FactoryResetClick");
                new BottomConfirmDialog.Builder()
                        .setContent(getResources().getString(R.string.device_title_factory_reset))
                        .setOnConfirmClickListener(new BottomConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirm() {
                                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "FactoryResetConfirmClick", "FactoryResetConfirmClick", 1);
                                ProgressUtil.showLoading(DeviceSettingActivity.this, "");
                                KYSweeper.getInstance().reSet();
                            }
                        }).setOnCancelClickListener(new BottomConfirmDialog.OnCancelClickListener() {
                    @Override
                    public void onCancel() {
                        SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "FactoryResetConfirmClick", "FactoryResetConfirmClick", 0);
                    }
                }).build().show(getSupportFragmentManager(), "reset_device_factory");
                break;

            case R.id.r_share://分享
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "DeviceSharingClick");
                startActivity(new Intent(this, DeviceShareActivity.class));
                break;
            case R.id.r_update://升级
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "FirmwareUpdateClick");
                startActivity(new Intent(this, DeviceUpgradeActivity.class));
                break;
            // Delete marks the deletion as self-started through isMyselfDelete and
            // LaserSweeper.isSelf. After 300 ms it shows loading and calls deleteDevice with the
            // device id and share flag, and the result comes back as a delete_device event.
            case R.id.tv_device_delete://删除
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "DleteCybovacClick");
                new BottomConfirmDialog.Builder()
                        .setContent(getResources().getString(R.string.device_alert_delete))
                        .setOnConfirmClickListener(new BottomConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirm() {
                                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "DleteCybovacConfirmClick", "DleteCybovacConfirmClick", 1);
                                isMyselfDelete = true;
                                LaserSweeper.isSelf = true;
                                new WeakHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgressUtil.showLoading(DeviceSettingActivity.this, "");
                                        SmartTuya.getInstance().getSmartTuya().deleteDevice(deviceId, isShare);
                                    }
                                }, 300);
                            }
                        }).setOnCancelClickListener(new BottomConfirmDialog.OnCancelClickListener() {
                    @Override
                    public void onCancel() {
                        SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "DleteCybovacConfirmClick", "DleteCybovacConfirmClick", 0);
                    }
                }).build().show(getSupportFragmentManager(), "delete_device");

                break;
            // Passes the trimmed current name as NAME; onResume rereads the name from the SDK
            // cache, so the label shows any new name when this screen comes back.
            case R.id.r_deviceName://设备名称
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "DeviceNameClick");
                Intent intent = new Intent(this, DeviceReNameActivity.class);
                intent.putExtra("NAME", tvDeviceName.getText().toString().trim());
                ActivityUtils.startActivityForResult(this, intent, 0, 0, false);
                break;

            // The details screen gets its DID from the sweeper's device id, not from the deviceId
            // field.
            case R.id.r_device_detail://设备详情
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "DeviceDetailClick");
                Intent detailsIntent = new Intent(this, DeviceDetailsActivity.class);
                detailsIntent.putExtra("DID", ((LaserSweeper) KYSweeper.getInstance().getISweeper()).getmDevId());
                ActivityUtils.startActivityForResult(this, detailsIntent, 0, 0, false);
                break;
            // No-go area editing first needs a saved map. It then checks the clean status rather
            // than the work status, opening the editor only for idle, pause, chargring, fullcharge
            // or dormant and showing the close-clean dialog otherwise.
            case R.id.r_forbid_settting://禁区设置
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-", "VirtualWallClick");
                if (KYSweeper.getInstance().isMapEmpty()) {
                    ToastUtil.showToast(this, getResources().getString(R.string.device_area_cleaning_first));
                    return;
                }
                String cleanStatus = KYSweeper.getInstance().getCleanStatus();
                boolean workIsPause = cleanStatus.equals("idle") || cleanStatus.equals("pause") || cleanStatus.equals("chargring") || cleanStatus.equals("fullcharge") || cleanStatus.equals("dormant");
                if (workIsPause) {
                    startActivity(new Intent(this, ForbidAreaEditActivity.class));
                } else {
                    // The dialog is normally built in onCreate; the null branch builds it again,
                    // and the isShowing check stops a second show over a dialog that is already
                    // open.
                    if (closeCleanDialog == null) {
                        initCloseCleanDialog();
                        closeCleanDialog.show();
                    } else {
                        if (!closeCleanDialog.isShowing()) {
                            closeCleanDialog.show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Refreshes the name label each time the screen comes back, for example after a rename, using
     * the id held by the sweeper; a null sweeper, an empty id or an id missing from the SDK cache
     * leaves the label unchanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This local variable hides the deviceId field and is assigned inside the if condition.
        String deviceId;
        LaserSweeper iSweeper = (LaserSweeper) KYSweeper.getInstance().getISweeper();
        if (iSweeper != null && (deviceId = iSweeper.getmDevId()) != "" && !TextUtils.isEmpty(deviceId)) {
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
            if (deviceBean != null) {
                tvDeviceName.setText(deviceBean.getName());
            }
        }
    }

    /**
     * Sets up the state the rest of the screen shares: the timeout handler, the intent extras, the
     * sweeper and three event observers.
     */
    private void initData() {
        // The callback ignores msg.what, so every message this handler receives is treated as a
        // command timeout.
        weakHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ProgressUtil.hideLoading();
                ToastUtil.showToast(DeviceSettingActivity.this, getResources().getString(R.string.network_tips_timeout));
                return false;
            }
        });
        // HASNEWVER defaults to false when the extra is absent, and CURRENTVER can be null.
        hasNewVersion = getIntent().getBooleanExtra("HASNEWVER", false);
        curVersion = getIntent().getStringExtra("CURRENTVER");
        laserSweeper = (LaserSweeper) KYSweeper.getInstance().getISweeper();
        // Sticky observer for the selected device bean, delivered again on every new post; it
        // writes to views that initView assigns, so it relies on delivery after onCreate has run
        // both methods.
        LiveEventBus.get("current_device", DeviceBean.class).observeSticky(this, new Observer<DeviceBean>() {
            @Override
            public void onChanged(DeviceBean deviceBean) {
                isShare = deviceBean.isShare;
                deviceId = deviceBean.getDevId();
                // Data points come from the SDK's cached bean for this id, not from the posted
                // bean; only isShare and the id are taken from the posted bean.
                DeviceBean cachedBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
                String workStatus = KYSweeper.getInstance().getWorkStatus();
                // Data point values are cast directly: "138", "142", "143" and "137" as Boolean,
                // and "109" as String.
                isMopInstalled = (boolean) cachedBean.getDps().get("138");
                //独立拖地
                String workMode = (String) cachedBean.getDps().get("109");
                // Only "mop" and "auto" change the switch; any other mode leaves the switch and
                // tag as they were.
                if (workMode.equals("mop")) {
                    tgb_only_mop.setToggleOn();
                    tgb_only_mop.setTag(true);
                }
                if (workMode.equals("auto")) {
                    tgb_only_mop.setToggleOff();
                    tgb_only_mop.setTag(false);
                }
                //深度清洁
                depthClean = (boolean) cachedBean.getDps().get("142");
                if (depthClean) {
                    tgb_clean_deep.setToggleOn();
                    tgb_clean_deep.setTag(true);
                } else {
                    tgb_clean_deep.setToggleOff();
                    tgb_clean_deep.setTag(false);
                }
                //沿墙清洁
                alongWallClean = (boolean) cachedBean.getDps().get("143");
                if (alongWallClean) {
                    tgb_clean_edge.setToggleOn();
                    tgb_clean_edge.setTag(true);
                } else {
                    tgb_clean_edge.setToggleOff();
                    tgb_clean_edge.setTag(false);
                }
                // Labels are greyed with tColor under the same tests the click handlers use: edge
                // clean for totaling, pause or fault; deep clean for any status outside idle,
                // chargring, tocharge, fullcharge and dormant; only mop when no mop is installed.
                if (workStatus.equals("totaling") || workStatus.equals("pause") || workStatus.equals("fault")) {
                    tv_along_once_clean.setTextColor(getResources().getColor(R.color.tColor));
                }
                if (!(workStatus.equals("idle") || workStatus.equals("chargring") || workStatus.equals("tocharge") || workStatus.equals("fullcharge") || workStatus.equals("dormant"))) {
                    tv_depth_once_clean.setTextColor(getResources().getColor(R.color.tColor));
                }
                if (!isMopInstalled) {
                    tv_only_mop.setTextColor(getResources().getColor(R.color.tColor));
                }
                boolean isAutoMaxSuction = (boolean) cachedBean.getDps().get("137");
                if (isAutoMaxSuction) {
                    tgl_auto_max_suction.setToggleOn();
                    tgl_auto_max_suction.setTag(true);
                } else {
                    tgl_auto_max_suction.setToggleOff();
                    tgl_auto_max_suction.setTag(false);
                }

                // Shows the percentage by default when nothing is stored yet for this device.
                boolean batteryPercentage = SharedPreferencesUtil.getBoolean(DeviceSettingActivity.this, "battery_percentage" + deviceId, true);//默认显示电池百分比
                if (batteryPercentage) {
                    tgl_battery_percentage.setToggleOn();
                } else {
                    tgl_battery_percentage.setToggleOff();
                }
                // Runs last so that isShare is already updated from this bean.
                menuShowFilter();
            }
        });
        // Non-sticky, so only reports posted after registration arrive. The four toggle keys
        // cancel the timeout, hide loading and set the switch and tag from the reported value;
        // "138" updates isMopInstalled, and the reset and delete keys finish those flows.
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).observe(this, new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                Log.i(TAG, "LIVE_DATA_MSG_EVENT    " + liveDataMsgEvent.toString() + "  key   " + liveDataMsgEvent.getKey());
                switch (liveDataMsgEvent.getKey()) {
                    case "142"://深度清洁
                        ProgressUtil.hideLoading();
                        // Removing message 1 cancels the pending timeout, so no timeout toast
                        // follows a change the device confirmed.
                        weakHandler.removeMessages(1);
                        boolean isOpen = (boolean) liveDataMsgEvent.getValueWithType();
                        if (isOpen) {
                            tgb_clean_deep.setToggleOn();
                            tgb_clean_deep.setTag(true);
                        } else {
                            tgb_clean_deep.setToggleOff();
                            tgb_clean_deep.setTag(false);
                        }
                        break;
                    case "143"://沿边清洁
                        ProgressUtil.hideLoading();
                        weakHandler.removeMessages(1);
                        // Unlike the deep-clean case, this branch also keeps a field,
                        // alongWallClean, in step with the reported value.
                        alongWallClean = (boolean) liveDataMsgEvent.getValueWithType();
                        if (alongWallClean) {
                            tgb_clean_edge.setToggleOn();
                            tgb_clean_edge.setTag(true);
                        } else {
                            tgb_clean_edge.setToggleOff();
                            tgb_clean_edge.setTag(false);
                        }

                        break;
                    case "109"://独立拖地
                        ProgressUtil.hideLoading();
                        weakHandler.removeMessages(1);
                        String workMode = (String) liveDataMsgEvent.getValueWithType();
                        if (workMode.equals("mop")) {
                            tgb_only_mop.setToggleOn();
                            tgb_only_mop.setTag(true);
                        }
                        if (workMode.equals("auto")) {
                            tgb_only_mop.setToggleOff();
                            tgb_only_mop.setTag(false);
                        }
                        break;
                    case "137":
                        ProgressUtil.hideLoading();
                        weakHandler.removeMessages(1);
                        boolean isAutoMaxSuction = (boolean) liveDataMsgEvent.getValueWithType();
                        if (isAutoMaxSuction) {
                            tgl_auto_max_suction.setToggleOn();
                            tgl_auto_max_suction.setTag(true);
                        } else {
                            tgl_auto_max_suction.setToggleOff();
                            tgl_auto_max_suction.setTag(false);
                        }
                        break;

                    case "138":
                        // Nothing on screen changes here; the new value decides what the next
                        // only-mop tap does.
                        isMopInstalled = (boolean) liveDataMsgEvent.getValueWithType();
                        break;
                    case "reset_device_factory":
                        // Success unbinds the device locally, refreshes the device list and goes
                        // home without hiding loading; failure hides loading and shows the event's
                        // error message.
                        boolean isSuccess = (boolean) liveDataMsgEvent.getValueWithType();
                        if (isSuccess) {
                            DeviceInformationManager.getManager().unBindDevice(deviceId);
                            LiveEventCommon.refreshDeviceList();
                            ActivityUtils.gotoHomeActivity(DeviceSettingActivity.this);
                        } else {
                            ProgressUtil.hideLoading();
                            ToastUtil.showToast(DeviceSettingActivity.this, liveDataMsgEvent.getErrorMsg());
                        }
                        break;
                    case "delete_device":
                        boolean isDeleted = (boolean) liveDataMsgEvent.getValueWithType();
                        if (isDeleted) {
                            DeviceInformationManager.getManager().unBindDevice(deviceId);
                            ToastUtil.showToast(DeviceSettingActivity.this, getString(R.string.alert_fault_device_removed));
                            LiveEventCommon.refreshDeviceList();
                            ActivityUtils.gotoHomeActivity(DeviceSettingActivity.this);
                            // This screen clears LaserSweeper.isSelf only in the success branch;
                            // the failure branch leaves it as the delete confirm set it.
                            LaserSweeper.isSelf = false;
                        } else {
                            ProgressUtil.hideLoading();
                            ToastUtil.showToast(DeviceSettingActivity.this, liveDataMsgEvent.getErrorMsg());
                        }
                        break;
                }
            }
        });
        // Command acknowledgements; here only "129", sent by the map reset, produces feedback.
        LiveEventBus.get("command_result", LiveDataMsgEvent.class).observe(this, new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                switch (liveDataMsgEvent.getKey()) {
                    case "129":
                        ToastUtil.showToast(DeviceSettingActivity.this, getResources().getString(R.string.consumables_reset_success));
                        break;
                }

            }
        });


    }

    /**
     * Builds the close-clean bottom dialog once; later calls do nothing while closeCleanDialog is
     * non-null.
     */
    private void initCloseCleanDialog() {
        if (null == closeCleanDialog) {
            View root = LayoutInflater.from(this).inflate(R.layout.dialog_close_clean, null);
            closeCleanDialog = BottomDialogHelper.createDialog(this, root);
            btn_ok = root.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeCleanDialog.dismiss();
                    // Confirm closes the dialog and sends "101" with false through KYSweeper; it
                    // does not open the no-go editor afterwards.
                    KYSweeper.getInstance().sendCommand("101", false);
                }
            });
            tv_cancel = root.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeCleanDialog.dismiss();
                }
            });
        }
    }

    /**
     * Clears the self-delete flag set by the delete confirm before the base class tears down;
     * LaserSweeper.isSelf is not changed here.
     */
    @Override
    protected void onDestroy() {
        isMyselfDelete = false;
        super.onDestroy();
    }
}
