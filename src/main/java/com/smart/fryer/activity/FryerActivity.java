/*
 * Runs the air fryer control screen: the power button, the start/pause button and the recipe link
 * send commands through the Fryer singleton, and device state flows back into the views. The
 * sticky current-device event first seeds the cached fields and ShareViewModel from the device's
 * dp map. After that, each dp change arrives on the fryer_dp bus and is routed by key, either
 * straight into view updates or into view-model live data whose observers refresh the caches. The
 * click handlers and the time, temperature and schedule selector dialogs read those caches
 * (workStatus, isPowerOn, isPause, curCookMenu, cookTime, temperature, remainTime). updateStart
 * swaps the nav host's child screen as the work status changes.
 */
package com.smart.fryer.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.utils.StatusBarUtil;
import com.smart.app.view.OtaUpgradeDialog;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.SmartRobot;
import com.smart.common.device.DeviceInformationManager;
import com.smart.common.device.SmartTuya;
import com.smart.common.liveevent.LiveEventKey;
import com.smart.common.product.ProductInfo;
import com.smart.common.utils.RegexUtil;
import com.smart.common.utils.ToastUtil;
import com.smart.common.utils.WeakHandler;
import com.smart.common.widget.CommonConfirmDialog;
import com.smart.fryer.Fryer;
import com.smart.fryer.R;
import com.smart.fryer.bean.CookMenu;
import com.smart.fryer.bean.RecipeDetailBean;
import com.smart.fryer.fragment.dialog.CookScheduleTimeSelectorFragment;
import com.smart.fryer.fragment.dialog.CookTemperatureSelectorFragment;
import com.smart.fryer.fragment.dialog.CookTimeSelectorFragment;
import com.smart.fryer.viewmodel.ShareViewModel;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * Acts as its own click listener for the power, start and cloud-recipe views; the toolbar menu
 * opens the settings screen and the back arrow is rewired in backFinish.
 */
public class FryerActivity extends BaseToolbarActivity implements View.OnClickListener {

    private static final String TAG = "FryerActivity";

    /**
     * fl_cover is shown while power is off (updatePowSwitch); fl_extraction_cover and
     * ll_extraction_fryer are shown together when dp 108 reports false and hidden together when it
     * reports true.
     */
    private FrameLayout fl_cover, fl_extraction_cover;
    private LinearLayout ll_extraction_fryer;

    private TextView tv_fryer_cur_temperature, tv_fryer_status, tv_fryer_start, tv_power_off, tv_cloud_menu;
    private ImageView iv_fryer_start;

    /**
     * Assigned in the current-device observer; the rest of the class calls Fryer.getInstance()
     * directly.
     */
    private Fryer fryer;
    private DeviceBean currentDevice;
    /**
     * Status string from dp 5; the code handles "standby", "cooking", "appointment" and "done".
     * The click handlers and updaters call workStatus.equals, so they rely on the sticky device
     * event having set it first.
     */
    private String workStatus;
    /**
     * Pause flag from dp 13; when true it overrides the status in both the start button click and
     * the cooking label.
     */
    private boolean isPause;

    /**
     * Kept in a field because it is registered with observeForever and must be removed by hand in
     * onDestroy.
     */
    private Observer<LiveDataMsgEvent> dpObserver;
    private ShareViewModel mViewModel;
    /**
     * Delays view-model posts: what 1 carries a temperature event (500 ms, only while done) and
     * what 2 carries the "default" mode string (2000 ms).
     */
    private WeakHandler weakHandler;

    private NavController navController;
    private boolean isPowerOn;
    /**
     * Last non-null CookMenu seen from the view model; the time dialog reads its attribute, and
     * the schedule dialog and recipe link read its mode name.
     */
    private CookMenu curCookMenu;

    private CookTimeSelectorFragment cookTimeSelectorFragment;
    private CookTemperatureSelectorFragment cookTemperatureSelectorFragment;
    private CookScheduleTimeSelectorFragment cookScheduleTimeSelectorFragment;
    /**
     * Caches filled by view-model observers so each newly created selector dialog opens on the
     * device's current value.
     */
    private int cookTime, temperature, remainTime;
    /**
     * Last one-step recipe id handled, so a repeated id does not trigger another detail fetch; 0
     * means no recipe.
     */
    private int cloudRecipeId;
    //ota对话框是否显示
    private boolean isOtaDialogShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mViewModel is created before initData because the observers registered there post to it,
        // and initView runs first because those observers write to the views and navController.
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate~~~~~~~~~~~");
        setBaseContentView(R.layout.activity_fryer);
        mViewModel = new ViewModelProvider(this).get(ShareViewModel.class);
        initView();
        initData();
    }

    private void initView() {
        setIsText(true);

        mToolbar.setNavigationIcon(com.smart.app.R.mipmap.icu_returna);
        fl_cover = findViewById(R.id.fl_cover);
        fl_extraction_cover = findViewById(R.id.fl_extraction_cover);
        tv_fryer_cur_temperature = findViewById(R.id.tv_fryer_cur_temperature);
        tv_fryer_status = findViewById(R.id.tv_fryer_status);
        iv_fryer_start = findViewById(R.id.iv_fryer_start);
        iv_fryer_start.setOnClickListener(this);
        tv_power_off = findViewById(R.id.tv_power_off);
        tv_power_off.setOnClickListener(this);
        tv_fryer_start = findViewById(R.id.tv_fryer_start);
        ll_extraction_fryer = findViewById(R.id.ll_extraction_fryer);
        tv_cloud_menu = findViewById(R.id.tv_cloud_menu);
        tv_cloud_menu.setOnClickListener(this);
        // navController is what updateStart uses to switch the embedded child screen to match the
        // work status.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host);
        navController = navHostFragment.getNavController();
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar transparent over the toolbar with dark icons, then forces a white
        // container and dark title.
        StatusBarUtil.setTransparentForImageView(this, mToolbar);
        StatusBarUtil.setLightMode(this);
        ctl_base_container.setBackground(new ColorDrawable(getResources().getColor(com.smart.app.R.color.white)));
        tv_title.setTextColor(getResources().getColor(com.smart.app.R.color.color_2C3335));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_power_off) {
            // When on, the fryer is switched off at once only in standby or done. In any other
            // status a confirm dialog is shown and powerOff runs only on confirm. The tracker
            // value is 0.0 for a power-off press and 1.0 for a power-on press.
            if (isPowerOn) {
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainCommon-", "PowerOnOrOff", "Device's status", 0.0F);
                if (workStatus.equals("standby") || workStatus.equals("done")) {
                    Fryer.getInstance().powerOff();
                } else {
                    // Content stays empty for statuses other than cooking and appointment, but the
                    // dialog is still shown.
                    String content = "";
                    if (workStatus.equals("cooking")) {
                        content = getResources().getString(R.string.device_control_baking_and_power_off_tips);
                    } else if (workStatus.equals("appointment")) {
                        content = getResources().getString(R.string.common_power_off_cancel_booking_tips);
                    }
                    new CommonConfirmDialog.Builder().setType(1)
                            .setCancelOutSide(true)
                            .setContent(content).setOnConfirmClickListener(() -> Fryer.getInstance().powerOff())
                            .build().show(getSupportFragmentManager(), "power_off");
                }
            } else {
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainCommon-", "PowerOnOrOff", "Device's status", 1.0F);
                Fryer.getInstance().powerOn();
            }
        } else if (id == R.id.iv_fryer_start) {
            // A paused device always resumes here, whatever the status. Otherwise the status picks
            // the action, and a status outside the four cases sends nothing.
            if (isPause) {
                SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainPause-", "StartCookingBtnClick");
                Fryer.getInstance().continueCook();
            } else {
                switch (workStatus) {
                    case "cooking":
                        SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainCooking-", "CookingPauseClick");
                        Fryer.getInstance().pauseCook();
                        break;
                    case "appointment":
                        SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainTimer-", "StartCookingBtnClick");
                        // Scheduling with 0 minutes is the action behind the "start immediately"
                        // label that updateStart shows in the appointment state.
                        Fryer.getInstance().setSchedule(0, true);
                        break;
                    case "done":
                        SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainFinished-", "ReheatBtnClick");
                        Fryer.getInstance().reHeatCook();// 保温加热
                        break;
                    case "standby":
                        SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainIdle-", "StartCookingBtnClick");
                        Fryer.getInstance().startCook();// 启动烹饪
                        break;
                }
            }
        } else if (id == R.id.tv_cloud_menu) {

            SmartTracker.getInstance().trackEventWithSuffix("RobotControlMainCommon-", "100+RecipesBtnClick");
            //判断是否联网，没联网直接返回
            if (!RegexUtil.networkIsConnected(this, com.smart.app.R.string.network_disable_check_now, 0)) {
                return;
            }
            Intent intent = new Intent(this, FryerRecipeActivity.class);
            // The cook_mode extra is added only once a cook mode has been observed; before that
            // the recipe screen starts without it.
            if (curCookMenu != null) {
                intent.putExtra("cook_mode", curCookMenu.getModeName(this));
            }
            ActivityUtils.startActivity(this, intent, 0, false);
        }
    }

    @Override
    protected void menuOnClick(MenuItem menuItem) {
        super.menuOnClick(menuItem);
        Intent intent = new Intent(this, FryerSettingActivity.class);
        ActivityUtils.startActivity(this, intent, 0, false);
    }

    private void initData() {
        // Runs the delayed posts queued by the dp observer. The message type decides the cast:
        // what 1 holds a LiveDataMsgEvent and what 2 holds a String. Returning false leaves the
        // message unconsumed for any further handling.
        weakHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 1) {
                    LiveDataMsgEvent msg = (LiveDataMsgEvent) message.obj;
                    mViewModel.postCookTemperature(msg);
                } else if (message.what == 2) {
                    mViewModel.cookMode((String) message.obj);
                }
                return false;
            }
        });
        // Receives recipe ids posted from dp 4 and dedups them against cloudRecipeId. An id of 0
        // clears the recipe name, and any other id requests details with type "4", which the
        // recipe__detail observer later filters on. Example: id 12 arriving twice fetches once,
        // and the second arrival is only logged.
        mViewModel.getOneStepRecipe().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (cloudRecipeId != integer) {
                    cloudRecipeId = integer;
                    Log.i("FryerActivity-Fryer", "一键菜谱Id变化  " + integer);
                    if (integer == 0) {
                        mViewModel.getRecipeName().postValue("");
                    } else {
                        Fryer.getInstance().getRecipeDetails(Fryer.getInstance().getLanguage(FryerActivity.this), integer, "4");
                    }
                } else {
                    Log.i("FryerActivity-Fryer", "一键菜谱Id相同");
                }
            }
        });

        mViewModel.getCurrentWorkStatus().observe(this, new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                // A status equal to the cached one returns early, so repeated dp 5 reports do not
                // renavigate or re-log tracker pages.
                String status = liveDataMsgEvent.getValueWithType();
                if (workStatus.equals(status)) {
                    return;
                }
                workStatus = status;
                Log.i("FryerActivity-Fryer", "当前工作状态改变");
                updateStart();
                // -1 leaves the temperature text alone and only recomputes visibility for the new
                // status.
                updateCurrentTemperature(-1);
            }
        });

        mViewModel.getCookMode().observe(this, msgEvent -> {
            Log.i("FryerActivity-Fryer", "当前烘烤模式改变");
            CookMenu cookMenu = msgEvent.getExtraWithType();
            // A null menu is ignored, so curCookMenu keeps the previous mode.
            if (cookMenu != null) {
                curCookMenu = cookMenu;
            }
        });
        mViewModel.getCookTime().observe(this, new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                // The three observers below only cache values for the dialogs; they do not touch
                // views.
                cookTime = (int) liveDataMsgEvent.getValue();
            }
        });

        mViewModel.getCookTemperature().observe(this, new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                temperature = (int) liveDataMsgEvent.getValue();
            }
        });

        mViewModel.getRemainTime().observe(this, new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                remainTime = (int) liveDataMsgEvent.getValue();
            }
        });

        /*设置烹饪时间*/
        mViewModel.getSetCookTime().observe(this, new Observer<Boolean>() {
            // Each trigger creates a fresh time dialog seeded with the cached cookTime. The
            // reference is kept so closeAllDialog can dismiss it on power-off.
            @Override
            public void onChanged(Boolean aBoolean) {
                cookTimeSelectorFragment = CookTimeSelectorFragment.newInstance(cookTime);
                cookTimeSelectorFragment.setOnTimeSelect(new CookTimeSelectorFragment.onTimeSelect() {
                    @Override
                    public void onTimeSelect(int hour, int minutes) {
                        // The dialog gives hours and minutes, summed to minutes. Dehydrate allows
                        // 1 to 360 minutes and every other mode allows 1 to 60. Example: 1 h 30
                        // min gives 90, which is sent for dehydrate but rejected with the
                        // 60-minute toast otherwise. A rejected value sends nothing.
                        int total = hour * 60 + minutes;
                        if (curCookMenu.getAttribute().equals("dehydrate")) {
                            if (total < 1 || total > 360) {
                                ToastUtil.showToast(FryerActivity.this, getString(R.string.device_control_select_time_360_tips));
                                return;
                            }
                        } else {
                            if (total < 1 || total > 60) {
                                ToastUtil.showToast(FryerActivity.this, getString(R.string.device_control_select_time_60_tips));
                                return;
                            }
                        }
                        Fryer.getInstance().setCookTime(total);
                    }
                });
                cookTimeSelectorFragment.show(getSupportFragmentManager(), "set_cook_time");
            }
        });

        /*设置烹饪温度*/
        mViewModel.getSetCookTemperature().observe(this, new Observer<Boolean>() {
            // Opens a fresh temperature dialog seeded with the cached temperature; the selected
            // value is sent unchanged. The callback parameter shadows the field of the same name.
            @Override
            public void onChanged(Boolean aBoolean) {
                cookTemperatureSelectorFragment = CookTemperatureSelectorFragment.newInstance(temperature);
                cookTemperatureSelectorFragment.setOnTemperatureSelect(new CookTemperatureSelectorFragment.onTemperatureSelect() {
                    @Override
                    public void onTemperature(int temperature) {
                        Fryer.getInstance().setCookTemperature(temperature);
                    }
                });
                cookTemperatureSelectorFragment.show(getSupportFragmentManager(), "set_cook_temperature");
            }
        });
        /*设置烹饪预约*/
        mViewModel.getSetSchedule().observe(this, new Observer<Boolean>() {
            // Opens a fresh schedule dialog; the chosen delay must be 1 to 360 minutes.
            @Override
            public void onChanged(Boolean aBoolean) {
                cookScheduleTimeSelectorFragment = CookScheduleTimeSelectorFragment.newInstance();
                cookScheduleTimeSelectorFragment.setOnTimeSelect(new CookScheduleTimeSelectorFragment.OnTimeSelect() {
                    @Override
                    public void onTimeSelect(int hour, int minutes) {
                        // Example: 6 h 1 min gives 361, which shows the 360-minute toast instead
                        // of scheduling; 0 h 0 min gives 0 and is also rejected.
                        int total = hour * 60 + minutes;
                        if (total < 1 || total > 360) {
                            ToastUtil.showToast(FryerActivity.this, getString(R.string.device_control_select_time_360_tips));
                        } else {
                            Fryer.getInstance().setSchedule(total, true);
                        }
                    }
                });
                // The dialog's title is the recipe name when the current mode is a recipe and a
                // name has been loaded; otherwise it falls back to the mode name. remainTime is
                // passed along with it.
                Bundle bundle = new Bundle();
                if (curCookMenu.getAttribute().equals("recipe")) {
                    //如果是菜谱
                    String recipeName = mViewModel.getRecipeName().getValue();
                    if (TextUtils.isEmpty(recipeName)) {
                        bundle.putString("cook_mode", curCookMenu.getModeName(FryerActivity.this));
                    } else {
                        bundle.putString("cook_mode", recipeName);
                    }
                } else {
                    bundle.putString("cook_mode", curCookMenu.getModeName(FryerActivity.this));
                }
                bundle.putInt("remainTime", remainTime);
                cookScheduleTimeSelectorFragment.setArguments(bundle);
                cookScheduleTimeSelectorFragment.show(getSupportFragmentManager(), "set_cook_schedule");
            }
        });

        //对话框状态改变
        LiveEventBus.get("dialog_status_change", LiveDataMsgEvent.class).observe(this, new Observer<LiveDataMsgEvent>() {
            // Events carry a shown flag and a tag. When a dialog tagged FryerActivity closes, the
            // device's current dp 108 is re-posted on fryer_dp, so the basket overlay that the dp
            // 108 handler held back while the dialog was up is evaluated again.
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                isOtaDialogShow = liveDataMsgEvent.getValueWithType();
                String tag = liveDataMsgEvent.getExtraWithType();
                if (tag.equals("FryerActivity") && !isOtaDialogShow) {
                    Object dp108 = Fryer.getInstance().getCurDeviceByTuya().getDps().get("108");
                    if (dp108 != null) {
                        LiveEventBus.get("fryer_dp", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("108", dp108));
                    }
                }
            }
        });

        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).observe(this, new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                // Only successful ota_upgrade checks are handled. The whole list is stored for the
                // device, and each entry of type 9 with a nonzero upgrade status marks an OTA as
                // pending and shows its own upgrade dialog.
                if (liveDataMsgEvent.getKey().equals("ota_upgrade")) {
                    LiveEventKey.OtaUpgrade otaUpgrade = liveDataMsgEvent.getValueWithType();
                    if (otaUpgrade == LiveEventKey.OtaUpgrade.CHECK_UPGRADE_SUCCESS) {
                        List<UpgradeInfoBean> list = liveDataMsgEvent.getExtraWithType();
                        //更新ota信息
                        DeviceInformationManager.getManager().updateWifiMcu(currentDevice.getDevId(), list);
                        for (int i = 0; i < list.size(); i++) {
                            UpgradeInfoBean upgradeInfoBean = list.get(i);
                            if (upgradeInfoBean.getType() == 9 && upgradeInfoBean.getUpgradeStatus() != 0) {
                                Fryer.getInstance().setHaveOta(true);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("upgrade_info", upgradeInfoBean);
                                OtaUpgradeDialog otaUpgradeDialog = new OtaUpgradeDialog();
                                otaUpgradeDialog.setArguments(bundle);
                                otaUpgradeDialog.show(getSupportFragmentManager(), "ota_upgrade");
                            }
                        }
                    }
                }
            }
        });

        // 当前选择设备
        LiveEventBus.get("current_device", DeviceBean.class).observeSticky(this, new Observer<DeviceBean>() {
            // Sticky, so the last posted device is replayed when this observer starts. Robot info
            // and fryer.init come before any command is issued, and workStatus and isPowerOn are
            // set before updateStart and updateCurrentTemperature read them.
            @Override
            public void onChanged(DeviceBean deviceBean) {
                SmartRobot.RobotBean robotBean = ProductInfo.getRobotBean(deviceBean.getProductId());
                Fryer.getInstance().setRobotBean(robotBean);
                currentDevice = deviceBean;
                // The dp values are cast to fixed types: dp 5 and 3 to String, dp 1 and 13 to
                // boolean, and dp 6, 9, 106, 10, 4 and 7 to int. A missing or differently typed
                // entry fails the cast or unboxing.
                workStatus = (String) currentDevice.getDps().get("5");
                fryer = Fryer.getInstance();
                fryer.init(FryerActivity.this, deviceBean.getDevId(), currentDevice);
                isPowerOn = (boolean) deviceBean.getDps().get("1");
                updatePowSwitch();
                isPause = (boolean) deviceBean.getDps().get("13");
                updateStart();
                // Seeds the view model with the pause flag and the set temperature, cook time,
                // cooked time, mode and schedule values, so the child screens start from the
                // device's current state.
                mViewModel.postPauseStop(new LiveDataMsgEvent("9", isPause));
                int temperature = (int) deviceBean.getDps().get("6");
                mViewModel.postCookTemperature(new LiveDataMsgEvent("6", temperature));
                int cookTime = (int) deviceBean.getDps().get("9");
                mViewModel.postCookTime(new LiveDataMsgEvent("9", cookTime));
                int cookedTime = (int) deviceBean.getDps().get("106");
                mViewModel.postCookedTime(new LiveDataMsgEvent("106", cookedTime));
                String cookMode = (String) deviceBean.getDps().get("3");
                mViewModel.cookMode(cookMode);
                int schedule = (int) deviceBean.getDps().get("10");
                mViewModel.postScheduleRemainTime(new LiveDataMsgEvent("10", schedule));
                int recipeId = (int) deviceBean.getDps().get("4");
                // A recipe id of 0 fetches nothing; cloudRecipeId is not updated here, so a later
                // dp 4 event with the same id still passes the dedup check once.
                if (recipeId != 0) {
                    Fryer.getInstance().getRecipeDetails(Fryer.getInstance().getLanguage(FryerActivity.this), recipeId, "4");
                }
                int currentTemperature = (int) deviceBean.getDps().get("7");
                updateCurrentTemperature(currentTemperature);
                Object dp108 = deviceBean.getDps().get("108");
                // dp 108 is forwarded only when it is a Boolean, so the fryer_dp handler can
                // safely cast it.
                if (dp108 instanceof Boolean) {
                    boolean isExtracted = (boolean) dp108;
                    LiveEventBus.get("fryer_dp", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("108", isExtracted));
                }
                // Starts a firmware version check for this device each time a device is delivered.
                SmartTuya.getInstance().getSmartTuya().checkFirmWareVer(currentDevice.getDevId());
            }
        });

        //快捷菜谱详情
        LiveEventBus.get("recipe__detail", LiveDataMsgEvent.class).observe(this, new Observer<LiveDataMsgEvent>() {
            // Only successful replies whose extra2 is "4" are used, matching the type passed to
            // getRecipeDetails here. A null detail bean leaves the recipe name unchanged.
            @Override
            public void onChanged(LiveDataMsgEvent liveDataMsgEvent) {
                boolean success = liveDataMsgEvent.getValueWithType();
                if (success) {
                    String type = liveDataMsgEvent.getExtra2WithType();
                    if (!type.equals("4")) {
                        return;
                    }
                    RecipeDetailBean recipeDetailBean = liveDataMsgEvent.getExtraWithType();
                    if (recipeDetailBean != null) {
                        Log.i("FryerActivity-Fryer", "快捷菜谱Id:   " + recipeDetailBean.getName());
                        mViewModel.getRecipeName().postValue(recipeDetailBean.getName());
                    }
                }
            }
        });

        // The bus key begins with a space, and the listener must post on that same key. True
        // restores the status text through updateStart; false replaces it with the offline text.
        LiveEventBus.get(" device_offline", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    updateStart();
                } else {
                    tv_fryer_status.setText(getResources().getString(R.string.device_offline));
                }
            }
        });

        // Routes each dp change by key. Some branches return early, others fall through to the
        // later checks, which match no other key. Status (5) and recipe id (4) go through
        // view-model live data so their observers can dedup them. Power (1), current temperature
        // (7), pause (13) and basket (108) update views directly.
        dpObserver = event -> {
            Log.i(TAG, event.toString());
            String key = event.getKey();
            if (key.equals("1")) {
                boolean powerOn = event.getValueWithType();
                // An unchanged power state is ignored. Switching off also dismisses any open
                // selector dialogs, so no setting is sent to a device that is off.
                if (Boolean.valueOf(powerOn).equals(isPowerOn)) {
                    Log.i(TAG, "开关机状态相同，忽略~");
                    return;
                } else {
                    isPowerOn = powerOn;
                }
                if (!powerOn) {
                    closeAllDialog();
                }
                updatePowSwitch();
                updateStart();
                updateCurrentTemperature(-1);
                return;
            }

            if (key.equals("5")) {
                mViewModel.getCurrentWorkStatus().postValue(event);
                return;
            }

            if (key.equals("7")) {
                int curTemper = event.getValueWithType();
                updateCurrentTemperature(curTemper);
                return;
            }
            if (key.equals("13")) {
                boolean pause = event.getValueWithType();
                // An unchanged pause flag is ignored, and the view model is only told about real
                // changes.
                if (Boolean.valueOf(pause).equals(isPause)) {
                    Log.i(TAG, "pause status 相同，忽略~~");
                    return;
                } else {
                    mViewModel.postPauseStop(event);
                    isPause = pause;
                }
                updateStart();
            }
            if (key.equals("9")) {
                mViewModel.postCookTime(event);
            }

            if (key.equals("6")) {
                // While done, a set-temperature report is posted after 500 ms. A later one that
                // arrives while not done removes any still-pending delayed post before posting, so
                // the older value cannot overwrite the newer.
                if (workStatus.equals("done")) {
                    Log.i("Fryer", "延迟发送烘烤温度");
                    Message message = new Message();
                    message.what = 1;
                    message.obj = event;
                    weakHandler.sendMessageDelayed(message, 500);
                } else {
                    weakHandler.removeMessages(1);
                    mViewModel.postCookTemperature(event);
                }
            }
            if (key.equals("106")) {
                mViewModel.postCookedTime(event);
            }

            if (key.equals("10")) {
                mViewModel.postScheduleRemainTime(event);
            }

            if (key.equals("3")) {
                Log.i("Fryer", "烘烤模式改变");
                String cookMode = event.getValueWithType();
                // "default" is posted after 2000 ms, and any other mode arriving within that
                // window cancels it. Example: default at 0 s then another mode at 1 s shows only
                // the second, so a brief switch through default never reaches the screen.
                if (cookMode.equals("default")) {
                    Log.i("Fryer", "延迟发送默认模式");
                    Message message = new Message();
                    message.what = 2;
                    message.obj = cookMode;
                    weakHandler.sendMessageDelayed(message, 2000);
                } else {
                    weakHandler.removeMessages(2);
                    mViewModel.cookMode(cookMode);
                }
                return;
            }

            if (key.equals("4")) {
                //快捷菜谱Id
                int cloudRecipeId = event.getValueWithType();
                mViewModel.getOneStepRecipe().postValue(cloudRecipeId);
                return;
            }

            if (key.equals("108")) {
                // False shows the basket overlay only when no OTA dialog is flagged and the status
                // is cooking, appointment or standby; in done it stays hidden. True always hides
                // it.
                boolean extracted = event.getValueWithType();
                if (!extracted) {
                    if (!isOtaDialogShow) {
                        if (workStatus.equals("cooking") || workStatus.equals("appointment") || workStatus.equals("standby")) {
                            SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "CookingBasketRemovePage-"});
                            ll_extraction_fryer.setVisibility(View.VISIBLE);
                            fl_extraction_cover.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    fl_extraction_cover.setVisibility(View.GONE);
                    ll_extraction_fryer.setVisibility(View.GONE);
                }
                return;
            }

            if (key.equals("12")) {
                // Any nonzero dp 12 shows a fault dialog; 0 shows nothing.
                int errorInfo = event.getValueWithType();
                if (errorInfo != 0) {
                    new CommonConfirmDialog.Builder().setType(2)
                            .setCancelOutSide(true)
                            .setContent("空气炸锅异常提示").build().show(getSupportFragmentManager(), "fryer_fault");
                }
            }
        };
        // Registered without a lifecycle owner, so it keeps receiving until onDestroy removes it.
        LiveEventBus.get("fryer_dp", LiveDataMsgEvent.class).observeForever(dpObserver);
    }

    private void updatePowSwitch() {
        // Power off shows fl_cover over the controls, turns the button into a themed power-on
        // action and overwrites the status text. Power on restores the grey power-off button.
        fl_cover.setVisibility(isPowerOn ? View.GONE : View.VISIBLE);
        if (isPowerOn) {
            tv_power_off.setText(getResources().getString(com.smart.app.R.string.common_power_off));
            tv_power_off.setTextColor(getResources().getColor(R.color.color_aeb3b8));
            Drawable drawable = getResources().getDrawable(R.mipmap.af_home_off);
            tv_power_off.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "PowerOffPage-"});
            tv_power_off.setText(getResources().getString(R.string.common_power_on));
            tv_power_off.setTextColor(getResources().getColor(R.color.color_theme));
            tv_fryer_status.setText(getResources().getString(com.smart.app.R.string.common_power_off));
            Drawable drawable = getResources().getDrawable(R.mipmap.af_home_on);
            tv_power_off.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    /**
     * Maps workStatus to the start button label, the button icon, the status text and the child
     * destination. It navigates only when the current destination differs, and logs the tracker
     * page only on that change, except in standby and cooking, where the page is logged on every
     * call. A status outside the four cases leaves the label and status text empty with the
     * default cook icon.
     */
    private void updateStart() {
        String btnStart = "";
        int resId = R.mipmap.af_home_cook;
        String working = "";
        switch (workStatus) {
            case "done":// 已完成
                btnStart = getString(R.string.device_control_in_heat);
                working = getString(com.smart.app.R.string.device_control_finish_baking);
                resId = R.mipmap.af_home_reheat_ing;
                if (navController.getCurrentDestination().getId() != R.id.cookDoneFragment) {
                    navController.navigate(R.id.cookDoneFragment);
                    SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "FinishedPage-"});
                }
                break;
            case "appointment":// 预约中
                btnStart = getResources().getString(R.string.common_immediately_start);
                working = getResources().getString(com.smart.app.R.string.device_control_counting_down);
                if (navController.getCurrentDestination().getId() != R.id.appointingFragment) {
                    navController.navigate(R.id.appointingFragment);
                    SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "TimerPage-"});
                }
                break;
            case "standby":
                // Standby prefers popping back to mainMenuFragment so the screens above it are
                // dropped. It navigates to it only when it is not on the back stack, since
                // popBackStack then returns false.
                if (navController.getCurrentDestination().getId() != R.id.mainMenuFragment) {
                    if (!navController.popBackStack(R.id.mainMenuFragment, false)) {
                        navController.navigate(R.id.mainMenuFragment);
                    }
                }
                SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "IdlePage-"});
                btnStart = getResources().getString(R.string.common_start);
                working = getResources().getString(com.smart.app.R.string.device_control_in_standby);
                break;
            case "cooking":
                if (isPause) {
                    btnStart = getResources().getString(R.string.common_continue);
                    working = getResources().getString(com.smart.app.R.string.common_has_suspended);
                    SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "PausedPage-"});
                } else {
                    btnStart = getResources().getString(R.string.device_btn_pause);
                    resId = R.mipmap.af_home_pause;
                    working = getResources().getString(com.smart.app.R.string.device_control_in_baking);
                    SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-", "CookingPage-"});
                }
                if (navController.getCurrentDestination().getId() != R.id.workingFragment) {
                    navController.navigate(R.id.workingFragment);
                }
                break;
        }
        // While powered off the status text is always the power-off text, whatever the work
        // status.
        if (isPowerOn) {
            tv_fryer_status.setText(working);
        } else {
            tv_fryer_status.setText(getResources().getString(com.smart.app.R.string.common_power_off));
        }
        tv_fryer_start.setText(btnStart);
        iv_fryer_start.setImageResource(resId);
    }

    /**
     * -1 is the sentinel for keeping the shown reading and only updating visibility. Example: 180
     * shows "/180" plus the unit from Fryer. The reading is hidden in standby, in appointment or
     * when powered off.
     */
    private void updateCurrentTemperature(int currentTemperature) {
        String temperatureUnit = Fryer.getInstance().getTemperatureUnit();
        if (currentTemperature != -1) {
            tv_fryer_cur_temperature.setText("/" + currentTemperature + temperatureUnit);
        }
        if (workStatus.equals("standby") || workStatus.equals("appointment") || !isPowerOn) {
            tv_fryer_cur_temperature.setVisibility(View.GONE);
        } else {
            tv_fryer_cur_temperature.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each dialog is dismissed only if it was created and is still attached.
     * dismissAllowingStateLoss avoids an exception if this runs after the activity state was
     * saved.
     */
    private void closeAllDialog() {
        if (cookScheduleTimeSelectorFragment != null && cookScheduleTimeSelectorFragment.isAdded()) {
            cookScheduleTimeSelectorFragment.dismissAllowingStateLoss();
        }
        if (cookTemperatureSelectorFragment != null && cookTemperatureSelectorFragment.isAdded()) {
            cookTemperatureSelectorFragment.dismissAllowingStateLoss();
        }
        if (cookTimeSelectorFragment != null && cookTimeSelectorFragment.isAdded()) {
            cookTimeSelectorFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    protected int getMenuIcon() {
        return com.smart.app.R.mipmap.rv_details_list;
    }

    @Override
    protected void backFinish() {
        // The toolbar back arrow sets the mode to "default" before finishing, but only from the
        // done state. The hardware back key in onBackPressed just finishes, without that step.
        mToolbar.setNavigationOnClickListener(view -> {
            if (!TextUtils.isEmpty(workStatus) && workStatus.equals("done")) {
                Fryer.getInstance().setCookMode("default");
            }
            finish();
        });
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume~~~~~~~~~~~");
        super.onResume();
        // The title is refreshed on every resume, so a name changed in the settings screen shows
        // on return.
        setActivityTitle(Fryer.getInstance().getLatestName());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy~~~~~~~~~~~");
        super.onDestroy();
        // Removes the forever observer first, then calls destroy on the shared Fryer instance.
        if (dpObserver != null) {
            LiveEventBus.get("fryer_dp", LiveDataMsgEvent.class).removeObserver(dpObserver);
        }
        Fryer.getInstance().destroy();
    }
}
