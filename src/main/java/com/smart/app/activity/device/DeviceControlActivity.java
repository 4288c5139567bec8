/*
 * Runs the control screen for one robot sweeper. A sticky "current_device" event supplies the
 * device bean. From it the screen builds a GyroSweeper, wraps it through KYSweeper, registers
 * sweeperListener and fills the UI from the device's data points. Later device reports arrive as
 * SweeperListener callbacks, which update shared fields such as devWorkSta, devPower, suclLevel
 * and waterLevel; the click and touch handlers read those fields to pick commands. Bottom dialogs
 * for schedules, level setting, time picking, offline notice and firmware upgrade are built on
 * creation and reused. The schedule list is shown only after all seven single-day timers exist on
 * the device, and missing ones are created one at a time through the "create_timer" event.
 */
package com.smart.app.activity.device;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.smart.app.R;
import com.smart.app.activity.BaseActivity;
import com.smart.app.adapter.TimerOrderAdapter;
import com.smart.app.device.GyroSweeper;
import com.smart.app.device.maincontrol.SmartDeviceHelper;
import com.smart.app.event.MsgEvent;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.utils.UnicodeUtils;
import com.smart.app.view.ConfirmDialog;
import com.smart.app.view.ConfirmDialogLogOut;
import com.smart.app.view.ProgressButton;
import com.smart.app.view.WarmingDialog;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.SmartRobot;
import com.smart.common.device.DeviceInformationManager;
import com.smart.common.device.KYSweeper;
import com.smart.common.device.SmartTuya;
import com.smart.common.device.SweeperListener;
import com.smart.common.lasermap.LaserSweeperPathBean;
import com.smart.common.lasermap.SweepMap;
import com.smart.common.liveevent.LiveEventKey;
import com.smart.common.product.ProductInfo;
import com.smart.common.utils.BottomDialogHelper;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.RegexUtil;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.common.utils.ToastUtil;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceControlActivity extends BaseActivity {

    private static final String TAG = "DeviceControlActivity";
    private ImageView ivUp, ivDown, ivLeft, ivRight;
    private ImageView ivSuck, ivWater;
    private RelativeLayout rClean,  rCharge, rCleanSpot;
    private TextView tvCleanStatus,  tvCleanSpot, tvCharge;
    private ImageView ivOrder, ivEdge, ivReturn, ivMenu, ivMap;
    private TextView tvDeviceName, tvDeviceStatus, tvCleanArea, tvCleanTime, tvSuck, tvWater;
    private TextView tvPower2, tvPower1,tv_power2_percent;
    private RelativeLayout rCleanArea, rPower1, rPower2, rlSuck, rlWater;
    private LinearLayout ll_power1;
    private ImageView ivBattery;

    private KYSweeper sweeper;
    /**
     * Last raw status string from the device, compared only against fixed literals in isCharging
     * and the clean button. It starts empty, which matches no idle literal, so a clean tap before
     * any status arrives sends stopClean.
     */
    private volatile String devWorkSta = ""; //设备工作状态
    /**
     * Set by cleanModeHandle; while it equals "SPOT" the suction and water buttons do nothing.
     */
    private String devCleanMode = ""; //清扫模式
    /**
     * Chooses whether the shared level dialog shows and sets suction or water; only "suckMode" and
     * "waterMode" are used.
     */
    private String levelSetMode = "suckMode"; //默认设置吸尘
    /**
     * Levels 0 to 3 match the close, level1, level2 and level3 rows drawn by showSuckStatus.
     */
    private int suclLevel = 0; //吸尘
    private int waterLevel = 0; //出水
    private boolean isWaterBoxInsert = false; //水箱是否插入
    /**
     * False while a device warning is active, so onWorkStatusChange keeps the warning text in the
     * status line instead of overwriting it.
     */
    private boolean isDeviceRunOk = true;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Both values are passed to DeviceInfoActivity from the menu button and are filled by the
     * firmware check result.
     */
    private boolean hasNewVer = false;
    private String currentVer = "";
    private Dialog suckDialog;    //设置dialog
    private Dialog timerSetDialog; //定时器设置dialog
    private Dialog offlineDialog; //离线提示dialog
    /**
     * Starts at -1, which falls outside every battery icon range, so the icon keeps its layout
     * default until a real value arrives.
     */
    private int devPower = -1;    //设备电量百分比
    WarmingDialog warningDialog;
    private Dialog upgradeDialog; //升级提示dialog
    /**
     * When true, the upgrade dialog ignores outside taps and its close listener, and cancel leaves
     * for the home screen.
     */
    private volatile boolean isMandatory = false;
    //是否显示进度当做电量显示
    private boolean isBatteryPercentage = false;
    //是否为共享设备
    private boolean isShare = false;
    /**
     * Read by the offline dialog's OK button: the screen finishes if the device is still offline
     * when it is pressed.
     */
    private boolean isOnLine = true;

    private String deviceID;
    private String deviceName;
    private String MODEL;
    private SmartRobot.RobotBean robotBean;

    //监听回调
    protected SweeperListener sweeperListener = new SweeperListener() {
        // The power string must be a decimal integer; Integer.parseInt throws on anything else.
        // Redrawing the battery after storing it lets batteryStatus pick the new range.
        @Override
        public void onPowerChange(String power) {
            //设备电量
            devPower = Integer.parseInt(power);
            Log.e(TAG, "监听回调 onPowerChange--->devPower: " + devPower);
            batteryStatus();

        }

        // The time text is shown exactly as the sweeper reports it, with no formatting here.
        @Override
        public void onCleanTimeChange(String time) {
            tvCleanTime.setText(time);
        }

        // The charge label and battery icon are always refreshed, because the charging state
        // chooses the "_ing" icon set in batteryStatus. The status text changes only when no
        // warning is active.
        @Override
        public void onWorkStatusChange(String status, String extra) { //设备工作状态
            devWorkSta = status;
            if (isDeviceRunOk)
                tvDeviceStatus.setText(sweeper.getWorkStatus(status));
            tvCharge.setText(sweeper.getChargeStatus(status, tvCharge));
            batteryStatus();
            LogUtil.loggerWTF(TAG, "onWorkStatusChange, STATUS is %s", status);
        }

        // On E30 and E25S the arrows are hidden during cleaning and shown otherwise. A hide
        // request is ignored while an arrow is held down, so a press in progress keeps its button.
        @Override
        public void onCleanStatusCHange(boolean isCleaning) {
            //移动设置界面显示控制
            if (robotBean.getFunctionMode().equals("E30") || robotBean.getFunctionMode().equals("E25S")) {
                if (!isCleaning){
                    showMoveControl(true);
                }else {
                    showMoveControl(false);
                }
            }
            Log.e(TAG, "onCleanStatusCHange: isCleaning:" + isCleaning + ",i=");
            if (isCleaning) {
                tvCleanStatus.setText(getString(R.string.device_btn_pause));
            } else {
                tvCleanStatus.setText(getString(R.string.device_btn_clean));
            }
        }

        // Mode handling is shared with the initial load through cleanModeHandle.
        @Override
        public void onCleanModeChange(String status) {
            LogUtil.loggerWTF(TAG, "onCleanModeChange, STATUS is %s", status);
            cleanModeHandle(status);
        }

        // The level is always stored, but the dialog is redrawn only when it is in suction mode,
        // so a suction report cannot overwrite the water marks.
        @Override
        public void onSuckModeChange(int level) {
            //吸尘
            Log.e(TAG, "onSuckModeChange -----> level: " + level);
            suclLevel = level;
            if (levelSetMode.equals("suckMode")) {
                showSuckStatus(level);
            }
        }

        // Area text is shown as reported; only the initial load divides by ten.
        @Override
        public void onCleanAreaChange(String area) {
            tvCleanArea.setText(area);
        }

        // Receives the schedule list fetched on refresh. The list is shown only when every entry
        // of loops is covered on the device. Otherwise one missing timer is created and the
        // refresh spinner keeps running until the creation chain ends and a later fetch succeeds.
        @Override
        public void onGetTaskTimersResult(boolean isSuccess, TimerTask timerTask, String message, String timerName) {

            // With no timers on the device, all seven loops are missing, so the first one is
            // created and the "create_timer" observer chains the rest.
            if (isSuccess) {
                if (null == timerTask || null == timerTask.getTimerList() || timerTask.getTimerList().size() == 0) {
                    // isCreateTimer stops a second chain from starting while one is still running.
                    if (!isCreateTimer) {
                        isCreateTimer = true;
                        LogUtil.logggerD(TAG, "timer list is empty, need create timer now");
                        // The device holds no timer, so every loop is missing again.
                        loops = ALL_LOOPS.clone();
                        ((GyroSweeper) sweeper.getISweeper()).createTimersNew(loops[0]);
                    } else {
                        LogUtil.logggerD(TAG, "need create ,is creating timer now ");
                    }
                    return;
                }
                // Each device timer blanks the first matching entry of loops. A duplicate loop
                // finds nothing left to match, because blanked entries are "" and blank loops are
                // skipped. Example: timers "0000001" and "0100000" leave loops as ["", "0000010",
                // "0000100", "0001000", "0010000", "", "1000000"].
                for (Timer timer : timerTask.getTimerList()) {
                    String loop = timer.getLoops();
                    if (TextUtils.isEmpty(loop)) {
                        continue;
                    }
                    for (int i = 0; i < loops.length; i++) {
                        if (loops[i].equals(loop)) {
                            loops[i] = "";
                            break;
                        }
                    }
                }
                // Only the first remaining loop is created here; in the example above that is
                // "0000010". The result handler then moves on to the next one.
                boolean needCreate = false;
                for (String tmpLoop : loops) {
                    if (!TextUtils.isEmpty(tmpLoop)) {
                        needCreate = true;
                        if (!isCreateTimer) {
                            isCreateTimer = true;
                            LogUtil.logggerD(TAG, "timer list is incomplete, need create timer now");
                            ((GyroSweeper) sweeper.getISweeper()).createTimersNew(tmpLoop);
                        } else {
                            LogUtil.logggerD(TAG, "need complete timer data,and is creating timer now ");

                        }
                        break;
                    }
                }
                // Returning leaves the refresh running and the old list on screen until all seven
                // exist.
                if (needCreate) {
                    return;
                }
                // Reached only when no loop is missing, so the spinner stops and the list is
                // drawn.
                refreshLayout.finishRefresh();
                ((GyroSweeper) sweeper.getISweeper()).setTaskName(timerTask.getTimerTaskStatus().getTimerName());


                // Keeps the first timer seen for each loop string and drops later ones with the
                // same loop.
                ArrayList<Timer> list = timerTask.getTimerList();
                List<Timer> timerList = new ArrayList<>();
                List<String> strList = new ArrayList<>();
                for (Timer tempTimer : list) {
                    if (!strList.contains(tempTimer.getLoops())) {
                        strList.add(tempTimer.getLoops());
                        timerList.add(tempTimer);
                    }
                }
                // Reverses String.compareTo, giving descending order. With one '1' per loop,
                // "1000000" comes first and "0000001" last.
                Collections.sort(timerList, new Comparator<Timer>() {
                    @Override
                    public int compare(Timer o1, Timer o2) {
                              /* 降序排序 */
                        int flag = o1.getLoops().compareTo(o2.getLoops());
                        if (flag == 0) {
                            return 0;
                        } else if (flag > 0) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                });

                // The adapter gets the deduplicated, sorted list and the whole view is redrawn.
                adapter.setData(timerList);
                adapter.notifyDataSetChanged();
            } else {
                // On failure the spinner stops and the previous list stays.
                refreshLayout.finishRefresh();
            }

        }

        // Outside E25S, inserting the box swaps the suction row for the water row and removing it
        // swaps them back. E25S keeps both rows as set on load. The water icon is dimmed to 0.4
        // when the box is out.
        @Override
        public void onWaterBoxInsert(boolean isInsert) {
            if (isInsert) {
                if (!robotBean.getFunctionMode().equals("E25S")) {
                    rlSuck.setVisibility(View.GONE);
                    rlWater.setVisibility(View.VISIBLE);
                }
                ivWater.setAlpha(1f);
                // isWaterBoxInsert makes the tip appear only on a change from removed to inserted,
                // not on every repeated report.
                if (isWaterBoxInsert) {
                    return;
                }
                isWaterBoxInsert = true;

                // The tip is stored per device under "water_box_insert_tip" plus the device id,
                // defaults to shown, and is never shown for E25S.
                if (SharedPreferencesUtil.getBoolean(DeviceControlActivity.this, "water_box_insert_tip" + deviceID, true) && !robotBean.getFunctionMode().equals("E25S")) {
                    ConfirmDialogLogOut waterboxInsertDialog = new ConfirmDialogLogOut(DeviceControlActivity.this);
                    waterboxInsertDialog.setTitle(getResources().getString(R.string.main_check_waterbox));
                    waterboxInsertDialog.setOkBtnText(getResources().getString(R.string.common_i_know));
                    waterboxInsertDialog.setCancelBtnText(getResources().getString(R.string.main_no_tips));
                    waterboxInsertDialog.setDismissMissOnOkClick(true);
                    waterboxInsertDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                        @Override
                        public void onOKClick() {

                        }

                        // The cancel button is the "no tips" choice, so it saves false and hides
                        // the tip for this device from then on.
                        @Override
                        public void onCancelClick() {
                            SharedPreferencesUtil.putBoolean(DeviceControlActivity.this, "water_box_insert_tip" + deviceID, false);
                        }
                    });
                    waterboxInsertDialog.show();
                }
            } else {
                isWaterBoxInsert = false;
                if (!robotBean.getFunctionMode().equals("E25S")) {
                    rlSuck.setVisibility(View.VISIBLE);
                    rlWater.setVisibility(View.GONE);
                }
                ivWater.setAlpha(0.4f);
            }
        }

        // Mirrors onSuckModeChange: the level is always kept, but it is drawn only while the
        // dialog is in water mode.
        @Override
        public void onWaterStatus(int level) {
            Log.i("eee", "onWaterStatus:  level : " + level);
            waterLevel = level;
            if (levelSetMode.equals("waterMode")) {
                showSuckStatus(level);
            }
        }

        // The dialog is built again only if it is missing and is shown only once, however many
        // offline reports arrive.
        @Override
        public void onDeviceOffline() {
            isOnLine = false;
            tvDeviceStatus.setText(getString(R.string.device_offline));
            if (offlineDialog == null) {
                initOfflineDialog();
            }
            if (!offlineDialog.isShowing()) {
                offlineDialog.show();
            }
        }

        // The offline dialog stays open; this only lets its OK button dismiss it instead of
        // finishing the screen.
        @Override
        public void onDeviceOnline() {
            isOnLine = true;
        }

        // "0" clears the warning and restores the status text from the last devWorkSta. Any other
        // text replaces the status, blocks onWorkStatusChange from overwriting it, and opens the
        // shared warning dialog if it is not already showing.
        @Override
        public void onWarming(String info) {
            if (info.equals("0")) {
                tvDeviceStatus.setText(sweeper.getWorkStatus(devWorkSta));
                isDeviceRunOk = true;
            } else {
                isDeviceRunOk = false;
                tvDeviceStatus.setText(info);
                warningDialog.setContent(info);
                if (!warningDialog.isShowing()) {
                    warningDialog.show();
                }
            }


        }

        // The three map callbacks are left empty because the map screen shows map and path data.
        @Override
        public void onPathData(LaserSweeperPathBean pathData) {
        }

        @Override
        public void onMapData(SweepMap map) {
        }

        @Override
        public void onMapLost() {
        }

    };

    /**
     * Serves the screen's buttons and the dialogs' buttons alike, choosing by view id.
     */
    protected View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every action except going back is dropped when isConnectNetWork returns false.
            if (v.getId() != R.id.iv_return && !isConnectNetWork()) return;
            switch (v.getId()) {
                // Opens the shared level dialog in suction mode and marks the stored suction level
                // before showing it.
                case R.id.iv_suck:
                    if (devCleanMode.equals("SPOT")) {// 扫地机重点清扫时 不能被开启
                        return;
                    }
                    levelSetMode = "suckMode";
                    tv_level_title.setText(getString(R.string.device_title_suction_setting));
                    Log.e(TAG, "onClick: suclLevel: " + suclLevel);
                    SmartTracker.getInstance().trackEventWithSuffix("RobotControlMain-", "SuctionPowerClick");
                    SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "SuctionPowerPage-"});
                    showSuckStatus(suclLevel);
                    if (suckDialog != null)
                        suckDialog.show();
                    break;
                // Water output can be set only while the water box is inserted. Otherwise the
                // shared warning dialog asks for the tank instead of opening the level dialog.
                case R.id.iv_water:
                    if (devCleanMode.equals("SPOT")) {// 扫地机重点清扫时 不能被开启
                        return;
                    }
                    if (isWaterBoxInsert) {
                        levelSetMode = "waterMode";
                        tv_level_title.setText(getString(R.string.device_water_output));
                        SmartTracker.getInstance().trackEventWithSuffix("RobotControlMain-", "WaterOutputClick");
                        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "WaterOutputPage-"});
                        showSuckStatus(waterLevel);
                        if (suckDialog != null)
                            suckDialog.show();
                    } else {
                        warningDialog.setContent(getString(R.string.main_no_watertank_tips));
                        if (!warningDialog.isShowing()) {
                            warningDialog.show();
                        }
                    }
                    break;
                case R.id.rClean:
                    SmartTracker.getInstance().trackEventWithSuffix("RobotControlMain-", "CleanOrPauseButtonClick");
                    Log.i("ttt", "onClick:sss " + devWorkSta);
                    // Only these statuses count as idle, so a tap starts cleaning. Any other
                    // status stops it.
                    if (devWorkSta.equals("HALTING") || devWorkSta.equals("Standby") || devWorkSta.equals("CHARGING_STA") ||
                            devWorkSta.equals("CHARG_COMP") || devWorkSta.equals("Charging_Base") || devWorkSta.equals("Charge_Comp") || devWorkSta.equals("standby") ||
                            devWorkSta.equals("charging") || devWorkSta.equals("charge_done") || devWorkSta.equals("Sleep")) {
                        // Starting needs a second network check that shows a message when it
                        // fails; stopping is sent without it.
                        if (RegexUtil.networkIsConnected(DeviceControlActivity.this, R.string.network_disable_check_now, 0))
                            sweeper.startClean();   //开始清扫
                    } else {
                        sweeper.stopClean();
                    }
                    break;
                // A tap while any charging status is active only shows a toast. On E20 the arrows
                // are made visible before the charging mode is sent.
                case R.id.r_charge:
                    SmartTracker.getInstance().trackEventWithSuffix("RobotControlMain-", "ChargeButtonClick");
                    if (isCharging()) {
                        ToastUtil.showToast(DeviceControlActivity.this, getString(R.string.device_machine_is_charing));
                        return;
                    }
                    if (RegexUtil.networkIsConnected(DeviceControlActivity.this, R.string.network_disable_check_now, 0)) {

                        if (robotBean.getFunctionMode().equals("E20")){
                            ivLeft.setVisibility(View.VISIBLE);
                            ivRight.setVisibility(View.VISIBLE);
                            ivUp.setVisibility(View.VISIBLE);
                            ivDown.setVisibility(View.VISIBLE);
                        }
                        sweeper.setCleanMode(GyroSweeper.CHARGING_MODE);
                    }
                    break;
                case R.id.r_clean_spot:
                    SmartTracker.getInstance().trackEventWithSuffix("RobotControlMain-", "SpotClick");
                    if (RegexUtil.networkIsConnected(DeviceControlActivity.this, R.string.network_disable_check_now, 0))
                        sweeper.setCleanMode(GyroSweeper.SPOT_MODE);
                    break;
                // Builds the time without zero padding, so 7:05 becomes "7:5". Below API level M
                // the picker accessors are not called and an empty time is sent. The update uses
                // currentTimer from the last list tap.
                case R.id.btn_update:
                    String time = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        time = picker.getHour() + ":" + picker.getMinute();
                    }
                    ((GyroSweeper) sweeper.getISweeper()).updateTimerNew(currentTimer, true, time, timerSetDialog, refreshLayout);
                    break;
                case R.id.iv_edge:
                    SmartTracker.getInstance().trackEventWithSuffix("RobotControlMain-", "EdgeClick");
                    if (RegexUtil.networkIsConnected(DeviceControlActivity.this, R.string.network_disable_check_now, 0))
                        sweeper.setCleanMode(GyroSweeper.WALL_MODE);
                    break;
                // autoRefresh fires the list's refresh listener, which fetches timers unless a
                // creation chain is running.
                case R.id.iv_order:
                    SmartTracker.getInstance().trackEventWithSuffix("RobotControlMain-", "SchedulesClick");
                    SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "SchedulesPage-"});
                    timerOrderDialog.show();
                    refreshLayout.autoRefresh();
                    break;
                case R.id.iv_return:
                    ActivityUtils.back(DeviceControlActivity.this);
                    break;
                // deviceID stays null until the sticky device event arrives, and in that case the
                // offline toast is shown.
                case R.id.iv_menu:
                    SmartTracker.getInstance().trackEventWithSuffix("RobotControlMain-", "MenuButtonClick");
                    if (deviceID != null && currentVer != null) {
                        ActivityUtils.startActivityForResult(DeviceControlActivity.this, new Intent(DeviceControlActivity.this, DeviceInfoActivity.class).putExtra("DID", deviceID).putExtra("ISSHARE", isShare).putExtra("HASNEWVER", hasNewVer).putExtra("CURRENTVER", currentVer), 0, 0, false);
                    } else {
                        ToastUtil.showToast(DeviceControlActivity.this, getResources().getString(R.string.device_offline));
                    }
                    break;
                // The map button is disabled to block repeated taps until onResume enables it
                // again. The current time and area text are passed along as shown.
                case R.id.iv_map:
                    SmartTracker.getInstance().trackEventWithSuffix("RobotControlMain-", "MapClick");
                    ivMap.setClickable(false);
                    ActivityUtils.startActivityForResult(DeviceControlActivity.this, new Intent(DeviceControlActivity.this, SweepMapActivity.class).putExtra("DID", deviceID).putExtra("TIME", tvCleanTime.getText().toString()).putExtra("AREA", tvCleanArea.getText().toString()), 0, 0, false);
                    break;
                // All four level rows share one handler, which maps the row id to a level.
                case R.id.r_close:      // ------> 设置关闭
                case R.id.r_level1:    // ------>     一档
                case R.id.r_level2:     // ------>     二档
                case R.id.r_level3:     // ------>     三档
                    suckClickHandle(v.getId());
                    break;
            }
        }
    };
    /**
     * ACTION_DOWN sends codes 1 to 4 for up, down, left and right, and ACTION_UP sends 0 to stop.
     * isDirBtnPressed stays true in between so showMoveControl cannot hide a held arrow. Returning
     * false leaves the event unconsumed.
     */
    protected View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.iv_up:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: // 按下处理
                            isDirBtnPressed = true;
                            sweeper.setMoveMode(1);
                            break;
                        case MotionEvent.ACTION_UP: // 离开处理
                            isDirBtnPressed = false;
                            sweeper.setMoveMode(0);
                            SmartTracker.getInstance().trackEventWithSuffix("RobotControlMain-", "RemoteControlDirectionbtClick");
                            break;
                    }
                    break;
                case R.id.iv_down:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: // 按下处理
                            isDirBtnPressed = true;
                            sweeper.setMoveMode(2);
                            break;
                        case MotionEvent.ACTION_UP: // 离开处理
                            isDirBtnPressed = false;
                            sweeper.setMoveMode(0);
                            SmartTracker.getInstance().trackEventWithSuffix("RobotControlMain-", "RemoteControlDirectionbtClick");
                            break;
                    }
                    break;
                case R.id.iv_left:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: // 按下处理
                            isDirBtnPressed = true;
                            sweeper.setMoveMode(3);
                            break;
                        case MotionEvent.ACTION_UP: // 离开处理
                            isDirBtnPressed = false;
                            sweeper.setMoveMode(0);
                            SmartTracker.getInstance().trackEventWithSuffix("RobotControlMain-", "RemoteControlDirectionbtClick");
                            break;
                    }
                    break;
                case R.id.iv_right:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: // 按下处理
                            isDirBtnPressed = true;
                            sweeper.setMoveMode(4);
                            break;
                        case MotionEvent.ACTION_UP: // 离开处理
                            isDirBtnPressed = false;
                            sweeper.setMoveMode(0);
                            SmartTracker.getInstance().trackEventWithSuffix("RobotControlMain-", "RemoteControlDirectionbtClick");
                            break;
                    }
                    break;
            }
            return false;
        }
    };
    private Button btn_ok;
    private Button btn_update;
    private TextView tv_currentVer, tv_wifi_currentVer, tv_newVer, tv_upgradeinfo;
    private ProgressButton btn_upgrade;
    private TextView tv_cancel;
    private TimerOrderAdapter adapter; //定时器的列表适配器
    private Dialog timerOrderDialog = null; //定时器列表dialog
    private TimePicker picker;
    private RelativeLayout r_close, r_level1, r_level2, r_level3;
    private TextView tv_close, tv_level1, tv_level2, tv_level3, tv_level_title;
    private ImageView iv_suck_close, iv_level1, iv_level2, iv_level3, iv_upgrade, iv_offline_close, iv_close, iv_order_close, iv_picker_close;
    private TextView tv_offline_info;
    /**
     * Timer times are split on ':'; "08:30" sets hour 8 and minute 30. A time with fewer than two
     * parts returns before the dialog opens, but currentTimer has already changed.
     */
    protected TimerOrderAdapter.OnTimerItemClickLitener mItemListener = new TimerOrderAdapter.OnTimerItemClickLitener() {
        @Override
        public void onItemClick(Timer timer) { //弹出时间设置dialog
            currentTimer = timer;
            String[] time = timer.getTime().split(":");
            if (time.length < 2) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                picker.setHour(Integer.parseInt(time[0]));
                picker.setMinute(Integer.parseInt(time[1]));
            }
            if (timerSetDialog != null)
                timerSetDialog.show();
        }

        // A toggle sends an update with the timer's existing time and the new enabled flag.
        @Override
        public void OnToggleChanged(Timer timer, boolean isEnable) {
            currentTimer = timer;
            ((GyroSweeper) sweeper.getISweeper()).updateTimerNew(currentTimer, isEnable, timer.getTime(), timerSetDialog, refreshLayout);
        }
    };

    /**
     * Each entry has exactly one '1' at a different position. This array holds the timer loops
     * that must still be created on the device. An entry is blanked to "" once the device holds it
     * or its creation succeeds; all are refilled when the device reports no timer at all.
     */
    private static final String[] ALL_LOOPS = new String[]{"0000001", "0000010", "0000100", "0001000", "0010000", "0100000", "1000000"};
    /**
     * Cloning leaves ALL_LOOPS intact, so it can refill this working copy after entries are
     * blanked.
     */
    private String[] loops = ALL_LOOPS.clone();
    /**
     * Set by a list tap or toggle; the update button sends this timer.
     */
    private Timer currentTimer;
    /**
     * True from the start of a creation chain until the "create_timer" observer finds nothing
     * left. Meanwhile refreshes fetch nothing and no new chain starts.
     */
    private boolean isCreateTimer;
    /**
     * Set and cleared only by the arrow touch listener.
     */
    private boolean isDirBtnPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        // Registered here and unregistered in onDestroy; onMsgEvent is the subscriber.
        EventBus.getDefault().register(this);
        // Views and dialogs come first because the observers registered by initLiveEvent write
        // into them.
        initView();

        initWarningDialog(); //初始化告警弹窗
        initDeviceFirmwareUpgradeDialog();
        initLiveEvent();
    }

    /**
     * The dialogs are inflated before the main views because fields such as picker, tv_level_title
     * and r_close live in them and are used by the shared click listener.
     */
    private void initView() {
        initTimerOrderDialog(); // 定时器顺序列表
        initSuckDialog(); // 吸尘档位设置框
        initTimeSetDialog(); // 时间选择框

        initOfflineDialog(); // 设备离线警告

        ivUp = findViewById(R.id.iv_up);
        ivDown = findViewById(R.id.iv_down);
        ivLeft = findViewById(R.id.iv_left);
        ivRight = findViewById(R.id.iv_right);
        rClean = findViewById(R.id.rClean);
        tvCleanStatus = findViewById(R.id.tv_clean_status);
        rCharge = findViewById(R.id.r_charge);
        rCleanSpot = findViewById(R.id.r_clean_spot);
        tvCleanSpot = findViewById(R.id.tv_clean_spot);
        tvCharge = findViewById(R.id.tv_charge);
        ivMenu = findViewById(R.id.iv_menu);

        ivUp.setOnTouchListener(mTouchListener);
        ivDown.setOnTouchListener(mTouchListener);
        ivLeft.setOnTouchListener(mTouchListener);
        ivRight.setOnTouchListener(mTouchListener);
        rClean.setOnClickListener(mClickListener);
        rCharge.setOnClickListener(mClickListener);

        rCleanSpot.setOnClickListener(mClickListener);
        ivMenu.setOnClickListener(mClickListener);

        rlSuck = findViewById(R.id.rl_suck);
        rlWater = findViewById(R.id.rl_water);
        tvSuck = findViewById(R.id.tv_suck);
        tvWater = findViewById(R.id.tv_water);
        ivSuck = findViewById(R.id.iv_suck);
        ivWater = findViewById(R.id.iv_water);
        ivOrder = findViewById(R.id.iv_order);
        ivEdge = findViewById(R.id.iv_edge);
        ivReturn = findViewById(R.id.iv_return);
        ivMap = findViewById(R.id.iv_map);
        ivReturn.setOnClickListener(mClickListener);
        ivSuck.setOnClickListener(mClickListener);
        ivWater.setOnClickListener(mClickListener);
        ivOrder.setOnClickListener(mClickListener);
        ivEdge.setOnClickListener(mClickListener);
        ivMap.setOnClickListener(mClickListener);
        tvDeviceName = findViewById(R.id.tv_device_name);
        tvDeviceStatus = findViewById(R.id.tv_device_status);

        rCleanArea = findViewById(R.id.r_clean_area);
        tvCleanArea = findViewById(R.id.tv_clean_area);
        rPower1 = findViewById(R.id.r_power1);
        rPower2 = findViewById(R.id.r_power2);
        tvPower2 = findViewById(R.id.tv_power2);
        tv_power2_percent = findViewById(R.id.tv_power2_percent);
        tvPower1 = findViewById(R.id.tv_power1);
        tvCleanTime = findViewById(R.id.tv_clean_time);
        ivBattery = findViewById(R.id.iv_battery);
        ll_power1 = findViewById(R.id.ll_power1);
    }

    /**
     * 电量控件显示（百分比或图片）
     */
    private void batteryStatus() {
        // The preference picks either a number or an icon, and only one of the two is visible.
        ivBattery.setVisibility(isBatteryPercentage ? View.GONE : View.VISIBLE);
        ll_power1.setVisibility(isBatteryPercentage ? View.VISIBLE : View.GONE);
        if (isBatteryPercentage) {
            tvPower1.setText("" + devPower);
        } else {
            // Both icon sets share the ranges 0–5, 6–12, 13–60, 61–80 and 81–100; 45% uncharged
            // gives lv3 and 45% charging gives lv3_ing. A value outside 0–100, such as the initial
            // -1, leaves the image unchanged.
            if(isCharging()){
                //充电中
                if (devPower >= 0 && devPower <= 5) {
                    ivBattery.setImageResource(R.mipmap.rv_home_power_lv1_ing);
                } else if (devPower >= 6 && devPower <= 12) {
                    ivBattery.setImageResource(R.mipmap.rv_home_power_lv2_ing);
                } else if (devPower >= 13 && devPower <= 60) {
                    ivBattery.setImageResource(R.mipmap.rv_home_power_lv3_ing);
                } else if (devPower >= 61 && devPower <= 80) {
                    ivBattery.setImageResource(R.mipmap.rv_home_power_lv4_ing);
                } else if (devPower >= 81 && devPower <= 100) {
                    ivBattery.setImageResource(R.mipmap.rv_home_power_lv5_ing);
                }
            }else {
                //未充电
                if (devPower >= 0 && devPower <= 5) {
                    ivBattery.setImageResource(R.mipmap.rv_home_power_lv1);
                } else if (devPower >= 6 && devPower <= 12) {
                    ivBattery.setImageResource(R.mipmap.rv_home_power_lv2);
                } else if (devPower >= 13 && devPower <= 60) {
                    ivBattery.setImageResource(R.mipmap.rv_home_power_lv3);
                } else if (devPower >= 61 && devPower <= 80) {
                    ivBattery.setImageResource(R.mipmap.rv_home_power_lv4);
                } else if (devPower >= 81 && devPower <= 100) {
                    ivBattery.setImageResource(R.mipmap.rv_home_power_lv5);
                }
            }

        }

        // For Arabic the icon is turned 180 degrees so the battery fills from the other side.
        if (RegexUtil.isAr(this)) {
            ivBattery.setRotation(180);
        }
    }

    //显示还是隐藏移动操作键
    private void showMoveControl(boolean isShow) {
        // A hide request is skipped while an arrow is held, so its release can still send the stop
        // code.
        if (!isShow) {  //为true时显示
            if (isDirBtnPressed) {
                return;
            }
            ivUp.setVisibility(View.INVISIBLE);
            ivDown.setVisibility(View.INVISIBLE);
            ivLeft.setVisibility(View.INVISIBLE);
            ivRight.setVisibility(View.INVISIBLE);
        } else {
            ivUp.setVisibility(View.VISIBLE);
            ivDown.setVisibility(View.VISIBLE);
            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.VISIBLE);
        }
    }

    private void cleanModeHandle(String status) {
        // The parsed mode counts as spot only when the robot is not on the base; at Charging_Base
        // or Charge_Comp the spot look is cleared. Spot mode greys the suction and water buttons,
        // which the click handler also blocks.
        if (sweeper.getCleanMode(status).equals("SPOT") && !devWorkSta.equals("Charging_Base") && !devWorkSta.equals("Charge_Comp")) {
            devCleanMode = "SPOT";
            tvCleanSpot.setTextColor(getResources().getColor(R.color.color_theme));
            tvSuck.setTextColor(Color.parseColor("#CCCCCC"));
            tvWater.setTextColor(Color.parseColor("#CCCCCC"));
            ivSuck.setAlpha(0.4f);
            ivWater.setAlpha(0.4f);
        } else {
            tvCleanSpot.setTextColor(Color.parseColor("#000000"));
            tvSuck.setTextColor(Color.parseColor("#FFAEB3B8"));
            tvWater.setTextColor(Color.parseColor("#FFAEB3B8"));
            ivSuck.setAlpha(1.0f);
            // The water icon is brightened only with a box inserted, matching the 0.4 dimming from
            // onWaterBoxInsert.
            if (isWaterBoxInsert) {
                ivWater.setAlpha(1.0f);
            }
            devCleanMode = status;
        }
        // Wall mode is checked after the spot branch, so it overwrites devCleanMode with "WALL"
        // and switches the edge icon to its active image.
        if (sweeper.getCleanMode(status).equals("WALL")) {//沿边打开，其他模式进行关闭
            devCleanMode = "WALL";
            ivEdge.setImageResource(R.mipmap.rv_home_edge_ing);
        } else {
            ivEdge.setImageResource(R.mipmap.rv_home_edge);
        }

    }

    /**
     * Six status literals count as charging. Each also appears in the clean button's idle list, so
     * a charging robot starts cleaning on a tap.
     */
    private boolean isCharging() {
        return devWorkSta.equals("CHARGING_STA") || devWorkSta.equals("CHARG_COMP") || devWorkSta.equals("Charging_Base") || devWorkSta.equals("Charge_Comp") || devWorkSta.equals("charging") || devWorkSta.equals("charge_done");
    }

    /**
     * At 5% or less, the warning dialog shows the low-battery message and false is returned.
     */
    private boolean checkBattery() {
        if (devPower <= 5) {
            warningDialog.setContent(getString(R.string.alert_fault_low_battery));
            warningDialog.show();
            return false;
        }
        return true;
    }

    /**
     * r_close and any unknown id map to level 0. The command goes to whichever mode levelSetMode
     * names. The dialog marks are not changed here; they change when the device reports back
     * through onSuckModeChange or onWaterStatus.
     */
    private void suckClickHandle(int id) {//点击效果
        int level;

        switch (id) {
            case R.id.r_level1:
                level = 1;
                break;
            case R.id.r_level2:
                level = 2;
                break;
            case R.id.r_level3:
                level = 3;
                break;
            default:
                level = 0;
                break;
        }
        Log.e(TAG, "suckClickHandle ---->levle: " + level);
        Log.e(TAG, "suckClickHandle---> levelSetMode: " + levelSetMode);
        if (levelSetMode.equals("suckMode")) {
            sweeper.setSuctionLevel(level);
        } else if (levelSetMode.equals("waterMode")) {
            sweeper.setWaterLevel(level);
        }
    }

    private void showSuckStatus(int level) {//设备当前运行状态更改
        Log.e(TAG, "showSuckStatus----> level: " + level);
        // All four rows are reset first, so exactly one is marked for levels 0–3 and none for any
        // other level.
        iv_close.setVisibility(View.INVISIBLE);
        iv_level1.setVisibility(View.INVISIBLE);
        iv_level2.setVisibility(View.INVISIBLE);
        iv_level3.setVisibility(View.INVISIBLE);
        tv_close.setTextColor(Color.parseColor("#FF82878D"));
        tv_level1.setTextColor(Color.parseColor("#FF82878D"));
        tv_level2.setTextColor(Color.parseColor("#FF82878D"));
        tv_level3.setTextColor(Color.parseColor("#FF82878D"));
        switch (level) {
            case 0:
                iv_close.setVisibility(View.VISIBLE);
                tv_close.setTextColor(Color.parseColor("#FF2C3335"));
                break;
            case 1:
                iv_level1.setVisibility(View.VISIBLE);
                tv_level1.setTextColor(Color.parseColor("#FF2C3335"));
                break;
            case 2:
                iv_level2.setVisibility(View.VISIBLE);
                tv_level2.setTextColor(Color.parseColor("#FF2C3335"));
                break;
            case 3:
                iv_level3.setVisibility(View.VISIBLE);
                tv_level3.setTextColor(Color.parseColor("#FF2C3335"));
                break;
        }
    }

    private void initTimerOrderDialog() {
        // The null check means repeated calls leave the existing dialog and adapter in place.
        if (timerOrderDialog == null) {
            final View item = LayoutInflater.from(this).inflate(R.layout.dialog_timer_order, null);
            timerOrderDialog = BottomDialogHelper.createDialog(this, item);
            timerOrderDialog.setCanceledOnTouchOutside(true);
            Window window = timerOrderDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            refreshLayout = item.findViewById(R.id.refreshLayout);
            refreshLayout.setEnableHeaderTranslationContent(true);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // No fetch happens while a creation chain runs; the chain's own final fetch
                    // later ends the refresh in onGetTaskTimersResult.
                    if (!isCreateTimer)
                        sweeper.getTaskTimerList();
                }
            });

            // Starts empty and is filled only by onGetTaskTimersResult once all loops exist.
            adapter = new TimerOrderAdapter(DeviceControlActivity.this, new ArrayList<Timer>());
            adapter.setOnItemClickLitener(mItemListener);
            recyclerView = item.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.custom_divider);
            divider.setDrawable(drawable);
            recyclerView.addItemDecoration(divider);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }
    }

    private void initTimeSetDialog() {
        if (timerSetDialog == null) {
            final View item = LayoutInflater.from(this).inflate(R.layout.dialog_timer_set, null);
            timerSetDialog = BottomDialogHelper.createDialog(this, item);

            picker = item.findViewById(R.id.timepicker);
            // The picker shows a 12-hour clock, but getHour and setHour use 0–23, matching the
            // stored "H:m" times.
            picker.setIs24HourView(false);
            btn_update = item.findViewById(R.id.btn_update);
            btn_update.setOnClickListener(mClickListener);
        }
    }

    private void initSuckDialog() {
        if (suckDialog == null) {

            // One dialog serves both suction and water; the click handler changes its title and
            // levelSetMode before showing it.
            final View item = LayoutInflater.from(this).inflate(R.layout.dialog_suck, null);
            suckDialog = BottomDialogHelper.createDialog(this, item);

            iv_suck_close = item.findViewById(R.id.iv_suck_close);
            iv_suck_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (suckDialog != null || suckDialog.isShowing()) {
                        suckDialog.dismiss();
                    }
                }
            });

            // The level rows go through mClickListener and on to suckClickHandle. r_close is shown
            // later for suction type 6.
            r_close = item.findViewById(R.id.r_close);
            r_level1 = item.findViewById(R.id.r_level1);
            r_level2 = item.findViewById(R.id.r_level2);
            r_level3 = item.findViewById(R.id.r_level3);
            r_close.setOnClickListener(mClickListener);
            r_level1.setOnClickListener(mClickListener);
            r_level2.setOnClickListener(mClickListener);
            r_level3.setOnClickListener(mClickListener);

            tv_close = item.findViewById(R.id.tv_close);
            tv_level1 = item.findViewById(R.id.tv_level1);
            tv_level2 = item.findViewById(R.id.tv_level2);
            tv_level3 = item.findViewById(R.id.tv_level3);
            tv_level_title = item.findViewById(R.id.tv_level_title);

            iv_close = item.findViewById(R.id.iv_close);
            iv_level1 = item.findViewById(R.id.iv_level1);
            iv_level2 = item.findViewById(R.id.iv_level2);
            iv_level3 = item.findViewById(R.id.iv_level3);
        }
    }
    private void initOfflineDialog() {
        if (offlineDialog == null) {
            final View item = LayoutInflater.from(this).inflate(R.layout.device_offline_dialog, null);
            offlineDialog = BottomDialogHelper.createDialog(this, item);
            // Outside taps do not close this dialog, so the user must choose close or OK.
            offlineDialog.setCanceledOnTouchOutside(false);
            iv_offline_close = item.findViewById(R.id.iv_offline_close);
            tv_offline_info = item.findViewById(R.id.offline_info);
            tv_offline_info.setMovementMethod(ScrollingMovementMethod.getInstance());
            iv_offline_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    offlineDialog.dismiss();
                }
            });
            btn_ok = item.findViewById(R.id.btn_ok);
            // OK dismisses the dialog if the device came back online; otherwise it finishes the
            // screen.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isOnLine){
                        offlineDialog.dismiss();
                    }else {
                        finish();
                    }
                }
            });
        }
    }



    private void initWarningDialog() {
        // Shared by device warnings and the missing water tank message; both buttons only dismiss
        // it.
        warningDialog = new WarmingDialog(this);
        warningDialog.setTitle(getString(R.string.device_alert_warning));
        warningDialog.setOnDialogClickListener(new WarmingDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                warningDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                warningDialog.dismiss();
            }
        });
        warningDialog.setCancelable(true);
    }

    private void initDeviceFirmwareUpgradeDialog() {
        if (upgradeDialog == null) {
            final View item = LayoutInflater.from(this).inflate(R.layout.dialog_device_firmware_upgrade_check, null);
            // The close listener does nothing for a mandatory upgrade, so only cancel or back can
            // leave.
            upgradeDialog = BottomDialogHelper.createDialog(this, item, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isMandatory) return;  //强制升级不让关闭弹窗
                    if (upgradeDialog != null && upgradeDialog.isShowing())
                        upgradeDialog.dismiss();
                }
            });
            upgradeDialog.setCanceledOnTouchOutside(false);

            iv_upgrade = item.findViewById(R.id.iv_upgrade);
            tv_currentVer = item.findViewById(R.id.tv_verCurrent);
            tv_wifi_currentVer = item.findViewById(R.id.tv_wifi_verCurrent);
            tv_newVer = item.findViewById(R.id.tv_verNew);
            tv_upgradeinfo = item.findViewById(R.id.tv_upgradeinfo);
            tv_upgradeinfo.setMovementMethod(ScrollingMovementMethod.getInstance());
            btn_upgrade = item.findViewById(R.id.btn_ok);
            btn_upgrade.setOnClickListener(view -> {
                // Upgrading needs at least 50% battery; at 49 only the failure toast appears. On
                // start the button is reset to 0% and cancel is hidden, and later progress events
                // update the button.
                if (devPower < 50) {
                    ToastUtil.showToast(this, getString(R.string.device_upgrade_failed_battery_50));
                    return;
                }
                btn_upgrade.setProgress(0);
                btn_upgrade.setText(getString(R.string.devcie_upgrading)+":0%");
                KYSweeper.getInstance().startUpgrade();
                tv_cancel.setVisibility(View.INVISIBLE);
            });

            tv_cancel = item.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(view -> {
                // For a mandatory upgrade, cancelling leaves this device screen for the home
                // screen instead of just closing the dialog.
                if (isMandatory) {
                    upgradeDialog.dismiss();
                    ActivityUtils.gotoHomeActivity(DeviceControlActivity.this);
                } else if (upgradeDialog != null && upgradeDialog.isShowing()) {
                    upgradeDialog.dismiss();
                }
            });
            upgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back on the dialog always finishes the screen, mandatory or not, and the key
                    // is consumed.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            DeviceControlActivity.this.finish();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    private void initLiveEvent() {
        // Handles each timer creation result. A success blanks the matching loop; then the first
        // remaining loop is created next. Example: loops ["", "0000010", "0000100", …] and success
        // for "0000010" sends "0000100". On failure the first remaining loop is the one just
        // tried, so it is sent again.
        LiveEventBus.get("create_timer", LiveDataMsgEvent.class).observe(this, new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                boolean result = (boolean) liveDataMsgEvent.getValueWithType();
                String loop = (String) liveDataMsgEvent.getExtraWithType();
                String reLoop = "";
                for (int i = 0; i < loops.length; i++) {
                    if (TextUtils.isEmpty(loops[i])) {
                        continue;
                    }
                    if (result && loops[i].equals(loop)) {
                        loops[i] = "";
                        continue;
                    }
                    reLoop = loops[i];
                    break;
                }
                // With nothing left, the chain ends and the list is fetched again, and
                // onGetTaskTimersResult should now find all seven.
                if (TextUtils.isEmpty(reLoop)) {
                    isCreateTimer = false;
                    sweeper.getTaskTimerList();
                } else {
                    ((GyroSweeper) sweeper.getISweeper()).createTimersNew(reLoop);
                }

            }
        });

        // Sticky, so the device posted before this screen opened is delivered. It sets up the
        // sweeper and draws the starting state from the device's data points.
        LiveEventBus.get("current_device", DeviceBean.class).observeSticky(this, new Observer<DeviceBean>() {
            @Override
            public void onChanged(DeviceBean deviceBean) {
                deviceID = deviceBean.getDevId();
                MODEL = ProductInfo.getModelByPid(deviceBean.getProductId());
                isShare = deviceBean.getIsShare();
                // The device menu's rename and share screens act on the device set on SmartTuya.
                SmartTuya.getInstance().setSmartTuya(SmartDeviceHelper.getInstance().getSmartDevice(deviceID));
                Log.i(TAG, "DEVICE MODEL:  " + MODEL);
                GyroSweeper gyroSweeper = new GyroSweeper(DeviceControlActivity.this, deviceID);
                // robotBean is set before the listener is registered because several callbacks
                // read robotBean.getFunctionMode().
                sweeper = KYSweeper.getInstance().init(gyroSweeper);

                robotBean = ProductInfo.getRobotBean(deviceBean.getProductId());
                sweeper.getISweeper().setRobotBean(robotBean);
                sweeper.setModel(MODEL);
                sweeper.setWorkStatusListener(sweeperListener);
                //检测是否有升级文件
                KYSweeper.getInstance().checkFirmWareVer(deviceID);

                // The initial suction level comes from the data point, not from a callback, so the
                // dialog is right before any report arrives.
                Object dpValue = deviceBean.getDps().get(GyroSweeper.SuctionMode);
                if (dpValue != null) {
                    suclLevel = ((GyroSweeper) sweeper.getISweeper()).getSuctionLevel(dpValue.toString());
                    showSuckStatus(suclLevel);
                }

                // Only E25S reads water level, dust collection frequency and water box state at
                // load. The box state goes through onWaterBoxInsert to reuse its row and tip
                // handling.
                if (robotBean.getFunctionMode().equals("E25S")) {
                    dpValue = deviceBean.getDps().get(GyroSweeper.waterstatus);
                    if (dpValue != null) {
                        waterLevel = ((GyroSweeper) sweeper.getISweeper()).getWaterLevel(dpValue.toString());
                        showSuckStatus(waterLevel);
                    }

                    dpValue = deviceBean.getDps().get(GyroSweeper.collect_dust);
                    if (dpValue != null) {
                        // The dust frequency is cast to String and parsed, and the result is
                        // posted for other screens on "collect_dust_frequency".
                        LiveEventBus.get("collect_dust_frequency", Integer.class).post(Integer.parseInt((String) dpValue));
                    }

                    dpValue = deviceBean.getDps().get("121");
                    if (dpValue != null) {
                        //水箱是否插入
                        sweeperListener.onWaterBoxInsert((Boolean) dpValue);
                    }
                }

                //电量
                dpValue = deviceBean.getDps().get(GyroSweeper.powerleft);
                // Power is used only when it is an Integer; the percentage-or-icon choice is read
                // from the per-device "battery_percentage" preference.
                if (dpValue instanceof Integer) {
                    devPower = (Integer) dpValue;
                    if (deviceID != null) {
                        isBatteryPercentage = SharedPreferencesUtil.getBoolean(DeviceControlActivity.this, "battery_percentage" + deviceID, false);
                        batteryStatus();
                    }
                }

                //清扫面积
                int cleanArea = 0;
                dpValue = deviceBean.getDps().get(GyroSweeper.cleanarea);
                if (dpValue != null && dpValue instanceof Integer) {
                    cleanArea = (int) dpValue;
                }
                // The area point is in tenths, so 235 shows as "23.5"; a missing value shows
                // "0.0".
                tvCleanArea.setText(cleanArea / 10.0 + "");
                //清扫时间
                int cleanTime = 0;
                dpValue = deviceBean.getDps().get(GyroSweeper.cleantime);
                if (dpValue instanceof Integer) {
                    cleanTime = (int) dpValue;
                }
                tvCleanTime.setText(cleanTime + "");
                //设备工作状态
                String status = (String) deviceBean.getDps().get(GyroSweeper.workstatus);
                // Seeding devWorkSta here lets the charge and clean buttons decide correctly
                // before the first status callback.
                devWorkSta = status;
                tvDeviceStatus.setText(gyroSweeper.getParseStatus(status));
                tvCharge.setText(sweeper.getChargeStatus(status, tvCharge));
                //清扫状态-开始、暂停、清扫、回充
                Object cleanSwitch = deviceBean.getDps().get(GyroSweeper.cleanswitch);

                // The switch value is passed as a string so judgeIsCleaning can decide the button
                // label, pause or clean.
                if (cleanSwitch != null) {
                    String str = String.valueOf(cleanSwitch);
                    boolean isCleaning = ((GyroSweeper) sweeper.getISweeper()).judgeIsCleaning(str);

                    if (isCleaning) {
                        tvCleanStatus.setText(getString(R.string.device_btn_pause));
                    } else {
                        tvCleanStatus.setText(getString(R.string.device_btn_clean));
                    }
                }

                Log.e(TAG, "初始化电量 onChanged--> devPower: " + devPower);

                //清扫模式
                String cleanMode = (String) deviceBean.getDps().get(GyroSweeper.workmode);
                // The raw mode is stored in the sweeper first, then drawn through cleanModeHandle
                // like later mode changes.
                gyroSweeper.setCleanModeValue(cleanMode); //设置工作模式
                Log.d(TAG, "清扫模式 onChanged---> status:" + cleanMode);
                cleanModeHandle(cleanMode);

                // Only suction type 6 offers the close row.
                if (robotBean.getSuctionType() == 6) {
                    r_close.setVisibility(View.VISIBLE);
                }
                // 根据机型显示或隐藏相应组件
                if (robotBean.getFunctionMode().equals("E20") || robotBean.getFunctionMode().equals("D3")) {
                    rCleanArea.setVisibility(View.GONE);
                    rPower1.setVisibility(View.VISIBLE);
                } else if (robotBean.getFunctionMode().equals("E30")) {
                    rCleanArea.setVisibility(View.VISIBLE);
                    rPower1.setVisibility(View.VISIBLE);
                    ivMap.setVisibility(View.VISIBLE);
                } else if (robotBean.getFunctionMode().equals("E25S")) {
                    rCleanArea.setVisibility(View.VISIBLE);
                    rPower1.setVisibility(View.VISIBLE);
                    ivMap.setVisibility(View.VISIBLE);
                    rlWater.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only "ota_upgrade" messages are handled; their value chooses the firmware case below.
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).observe(this, new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {

                if (liveDataMsgEvent.getKey().equals("ota_upgrade")) {
                    LiveEventKey.OtaUpgrade otaUpgrade = (LiveEventKey.OtaUpgrade) liveDataMsgEvent.getValueWithType();
                    Log.e(TAG, "otaUpgrade:" + otaUpgrade);
                    switch (otaUpgrade) {
                        // The dialog is shown if needed, cancel is hidden and the button shows the
                        // waiting text until progress events arrive.
                        case OTA_UPGRADING:
                            if (upgradeDialog == null) {
                                initDeviceFirmwareUpgradeDialog();
                            }
                            if (!upgradeDialog.isShowing()) {
                                upgradeDialog.setCanceledOnTouchOutside(!isMandatory);
                                upgradeDialog.show();
                            }
                            tv_cancel.setVisibility(View.INVISIBLE);
                            btn_upgrade.setText(getString(R.string.device_upgrading_wait));
                            break;
                        // Cancel is made visible again so a later dialog is not left without it.
                        case UPGRADE_SUCCESS: //升级成功
                            ToastUtil.showToast(DeviceControlActivity.this, getString(R.string.device_upgrade_success));
                            tv_cancel.setVisibility(View.VISIBLE);
                            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                                upgradeDialog.dismiss();
                            }
                            Log.e(TAG, "升级成功:");

                            break;
                        case UPGRADE_FAILED:
                            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                                upgradeDialog.dismiss();
                            }
                            ToastUtil.showToast(DeviceControlActivity.this, getString(R.string.device_upgrade_failed));


                            break;
                        case CHECK_UPGRADE_SUCCESS:
                            // Only beans of type 9 or 0 are handled, with type 9 shown on the MCU
                            // line and type 0 on the WiFi line. currentVer and hasNewVer take
                            // their values from the last such bean. With an MCU at status 1
                            // followed by WiFi at status 0, hasNewVer ends false.
                            List<UpgradeInfoBean> list = (List<UpgradeInfoBean>) liveDataMsgEvent.getExtraWithType();

                            DeviceInformationManager.getManager().updateWifiMcu(deviceID, list);

                            for (int i = 0; i < list.size(); i++) {
                                UpgradeInfoBean bean = list.get(i);
                                Log.e(TAG, "mcu类型:" + bean.getType());
                                if (bean.getType() == 9 || bean.getType() == 0) {// MCU或WiFi固件
                                    boolean isMCu = false;
                                    currentVer = bean.getCurrentVersion();
                                    Log.e(TAG, "版本状态为1时，有新的版本:" + bean.getUpgradeStatus());
                                    if (bean.getType() == 9) {
                                        isMCu = true;

                                    }
                                    if (isMCu) {
                                        tv_currentVer.setText(getString(R.string.device_current_version_mcu) + ":" + bean.getCurrentVersion());
                                    } else {
                                        tv_wifi_currentVer.setText(getString(R.string.device_current_version_wifi) + ":" + bean.getCurrentVersion());
                                    }

                                    // Status 1 means a new version is offered. The dialog shows it
                                    // with the description and cancel as set before. Status 2 also
                                    // shows the dialog, but in the upgrading state with cancel
                                    // hidden.
                                    if (bean.getUpgradeStatus() == 1) {
                                        hasNewVer = true;
                                        if (RegexUtil.isAr(DeviceControlActivity.this)) {
                                            // For Arabic the label is wrapped in the right-to-left
                                            // embedding and pop directional formatting marks and
                                            // passed through UnicodeUtils.unicodeToStr. The view
                                            // is forced left-to-right with the version placed
                                            // first.
                                            String tvNewTxt = UnicodeUtils.unicodeToStr(String.format("\\u202B%s\\u202C", getResources().getString(isMCu ? R.string.device_new_version_mcu : R.string.device_new_version_wifi)));
                                            tv_newVer.setTextDirection(TextView.TEXT_DIRECTION_LTR);
                                            tv_newVer.setText(bean.getVersion() + " :" + tvNewTxt);
                                        } else {
                                            tv_newVer.setText(getString(isMCu ? R.string.device_new_version_mcu : R.string.device_new_version_wifi) + ":" + bean.getVersion());
                                        }
                                        tv_upgradeinfo.setText(bean.getDesc());

                                        // Upgrade type 2 makes it mandatory and 0 optional; any
                                        // other type keeps the previous isMandatory.
                                        if (bean.getUpgradeType() == 2) {   //2 强制升级
                                            isMandatory = true;
                                        } else if (bean.getUpgradeType() == 0) {
                                            isMandatory = false;
                                        }

                                        // Outside taps close the dialog only when the upgrade is
                                        // optional.
                                        if (upgradeDialog != null && !upgradeDialog.isShowing()) {
                                            upgradeDialog.setCanceledOnTouchOutside(!isMandatory);
                                            upgradeDialog.show();
                                        } else {
                                            initDeviceFirmwareUpgradeDialog();
                                            upgradeDialog.setCanceledOnTouchOutside(!isMandatory);
                                            upgradeDialog.show();
                                        }
                                    } else if (bean.getUpgradeStatus() == 2) {
                                        if (RegexUtil.isAr(DeviceControlActivity.this)) {
                                            String tvNewTxt = UnicodeUtils.unicodeToStr(String.format("\\u202B%s\\u202C", getResources().getString(isMCu ? R.string.device_new_version_mcu : R.string.device_new_version_wifi)));
                                            tv_newVer.setTextDirection(TextView.TEXT_DIRECTION_LTR);
                                            tv_newVer.setText(bean.getVersion() + " :" + tvNewTxt);
                                        } else {
                                            tv_newVer.setText(getString(isMCu ? R.string.device_new_version_mcu : R.string.device_new_version_wifi) + ":" + bean.getVersion());
                                        }
                                        tv_upgradeinfo.setText(bean.getDesc());

                                        if (upgradeDialog != null && !upgradeDialog.isShowing()) {
                                            upgradeDialog.setCanceledOnTouchOutside(!isMandatory);
                                            upgradeDialog.show();
                                        } else {
                                            initDeviceFirmwareUpgradeDialog();
                                            upgradeDialog.setCanceledOnTouchOutside(!isMandatory);
                                            upgradeDialog.show();
                                        }
                                        tv_cancel.setVisibility(View.INVISIBLE);
                                        btn_upgrade.setText(getString(R.string.device_upgrading_wait));
                                        hasNewVer = true;
                                    } else {
                                        hasNewVer = false;
                                    }
                                }
                            }
                            break;
                        // A timeout closes the dialog and shows a network timeout toast.
                        case UPGRADE_TIME_OUT: //网络超时
                            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                                upgradeDialog.dismiss();
                            }
                            Log.e(TAG, "网络超时:");
                            ToastUtil.showToast(DeviceControlActivity.this, getString(R.string.network_tips_timeout));
                            break;
                        case UPGRADE_FAILED_WITH_TEXT:
                            // The error bean is read but only the generic failure toast is shown.
                            OTAErrorMessageBean upgradeResult = (OTAErrorMessageBean) liveDataMsgEvent.getExtraWithType();
                            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                                upgradeDialog.dismiss();
                            }
                            ToastUtil.showToast(DeviceControlActivity.this, getString(R.string.device_upgrade_failed));
                            break;
                        case UPGRADE_PROGRESS:
                            // The dialog is brought back if it was closed, so progress always
                            // shows; 42 reads as "…:42%" on the button.
                            if (upgradeDialog != null && !upgradeDialog.isShowing()) {
                                upgradeDialog.show();
                            } else {
                                initDeviceFirmwareUpgradeDialog();
                                upgradeDialog.show();
                            }

                            int progress = (int) liveDataMsgEvent.getExtraWithType();
                            tv_cancel.setVisibility(View.INVISIBLE);
                            btn_upgrade.setProgress(progress);
                            btn_upgrade.setText(getString(R.string.devcie_upgrading)+":"+progress+"%");
                            Log.e(TAG, "进度:" + progress);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent) {
        if (!msgEvent.getId().equals("onDeviceMove") && !msgEvent.getId().equals("checkVerSuccess")
                && !msgEvent.getId().equals("checkVerFailed") && !msgEvent.getId().equals("upgradeSuccess")
                && !msgEvent.getId().equals("upgradeFailed") && !msgEvent.getId().equals("upgradeOnFailureWithText")
                && !msgEvent.getId().equals("upgradeOnProgress")) {
            msgEvent.getId().equals("upgradeOnTimeout");
        }
    }

    // 隐藏SystemUI
    public void goneSystemUi() {
        // API 12 to 18 hide the navigation and status bars; from KitKat the sticky immersive flag
        // is added so the bars hide again after a swipe shows them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the map button that its click handler disabled.
        ivMap.setClickable(true);

        // The name is reread from the SDK's device cache on every resume.
        if (TuyaHomeSdk.getDataInstance().getDeviceBean(deviceID) != null) {
            deviceName = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceID).getName();
            tvDeviceName.setText(deviceName);
        }
        // The battery display preference is read on each resume, so a change made while this
        // screen was hidden is shown when it returns.
        if (deviceID != null) {
            isBatteryPercentage = SharedPreferencesUtil.getBoolean(this, "battery_percentage" + deviceID, false);
            batteryStatus();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs the EventBus registration in onCreate and then tells the sweeper to tear down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        sweeper.OnDestroy();
    }
}
