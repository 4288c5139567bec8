/*
 * Shows the settings screen for one robot sweeper and routes each row tap to a child screen, a
 * device command or a confirm dialog. The device id and flags arrive in the launching intent;
 * onCreate reads them, looks up the DeviceBean, hides rows by share status and function mode,
 * builds the shared confirm dialog and starts listening for results. Delete and factory reset
 * share that one dialog, and delMode records which action it is confirming. Outcomes come back
 * asynchronously, over EventBus into onMsgEvent and over LiveEventBus into the observer from
 * initLiveEvent; each path hides the loading spinner and then either returns home or re-enables
 * child clicks.
 */
package com.smart.app.activity.device;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.device.GyroSweeper;
import com.smart.app.event.MsgEvent;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.utils.ProgressUtil;
import com.smart.app.utils.view.ChildClickRelativeLayout;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.device.DeviceInformationManager;
import com.smart.common.device.KYSweeper;
import com.smart.common.liveevent.LiveEventCommon;
import com.smart.common.utils.BottomDialogHelper;
import com.smart.common.utils.RegexUtil;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.common.utils.ToastUtil;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.zcw.togglebutton.ToggleButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceInfoActivity extends BaseToolbarActivity {
    private ChildClickRelativeLayout rClickRelative;
    private RelativeLayout rDeviceName, rDeviceDetails, rDeviceShare, rDeviceConsumables,rDeviceDust,
            rDeviceFirmware, rCleanRecord;
    private TextView tvDeviceDelete, tvDeviceName;
    private ImageView tvDeviceFirmware,iv_arrow;
    private Button btnDeviceFind, btnDeviceReset, btn_sure;
    private Dialog deleteDialog;
    private TextView tv_title, tv_cancel;
    private DeviceBean device;
    private int delMode = 0; //0:默认，1：恢复出厂设置，2：删除设备
    private String deviceID;
    private String deviceName;
    /**
     * hasNewVer starts from the intent extra and is later overwritten by checkVerSuccess events in
     * onMsgEvent; it drives the firmware badge in both places.
     */
    private boolean isShare, hasNewVer=false;
    private String currentVer="";
    private ToggleButton tgl_battery_percentage;
    /**
     * The call order matters: initView must read deviceID before initDevice looks it up,
     * MenuShowFilter needs the device from initDevice, and the dialog must exist before any click
     * can show it. EventBus registration here is paired with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_device_info);
        setActivityTitle(getString(R.string.device_title_information));
        EventBus.getDefault().register(this);
        initView();
        initDevice();
        MenuShowFilter();
        initdeleteDialog();
        initLiveEvent();
        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"RobotControlMainPage-","DeviceSettingsPage-"});
    }

    /**
     * Reads the intent extras, binds views and wires every clickable row to the shared
     * mClickListener, so all taps are dispatched by view id in one switch.
     */
    private void initView() {
        Intent intent = getIntent();
        deviceID = intent.getStringExtra("DID");
        isShare = intent.getBooleanExtra("ISSHARE", false);
        // A missing HASNEWVER extra falls back to false, which hides the firmware badge below.
        hasNewVer=intent.getBooleanExtra("HASNEWVER",false);
        currentVer=intent.getStringExtra("CURRENTVER");

        rClickRelative = findViewById(R.id.click_relative);
        rDeviceName = findViewById(R.id.r_device_name);
        tvDeviceName = findViewById(R.id.tv_device_name);
        rDeviceDetails = findViewById(R.id.r_device_details);
        rDeviceShare = findViewById(R.id.r_device_share);
        rDeviceDust=findViewById(R.id.r_device_dust);
        rDeviceConsumables = findViewById(R.id.r_device_consumables);
        rDeviceFirmware = findViewById(R.id.r_device_firmware);
        rCleanRecord = findViewById(R.id.r_clean_record);
        tvDeviceFirmware = findViewById(R.id.tv_device_firmware);
        btnDeviceFind = findViewById(R.id.btn_device_find);
        btnDeviceReset = findViewById(R.id.btn_device_reset);
        tvDeviceDelete = findViewById(R.id.tv_device_delete);
        tgl_battery_percentage = findViewById(R.id.tgl_battery_percentage);
        iv_arrow=findViewById(R.id.iv_arrow);
        // When RegexUtil.isAr returns true, the toggle is rotated 180 degrees.
        if(RegexUtil.isAr(this))
            tgl_battery_percentage.setRotation(180);

        btnDeviceFind.setOnClickListener(mClickListener);
        rDeviceDetails.setOnClickListener(mClickListener);
        rDeviceConsumables.setOnClickListener(mClickListener);
        rDeviceFirmware.setOnClickListener(mClickListener);
        rCleanRecord.setOnClickListener(mClickListener);
        tvDeviceDelete.setOnClickListener(mClickListener);
        rDeviceName.setOnClickListener(mClickListener);
        rDeviceShare.setOnClickListener(mClickListener);
        rDeviceDust.setOnClickListener(mClickListener);
        btnDeviceReset.setOnClickListener(mClickListener);
        /*如果固件有升级，则显示固件升级图标*/
        if(hasNewVer)
            tvDeviceFirmware.setVisibility(View.VISIBLE);
        else
            tvDeviceFirmware.setVisibility(View.INVISIBLE);

        // The preference key is per device: with deviceID "abc" the key is
        // "battery_percentageabc", so each robot keeps its own setting, defaulting to off.
        if(SharedPreferencesUtil.getBoolean(DeviceInfoActivity.this,"battery_percentage"+deviceID,false))
            tgl_battery_percentage.toggleOn();
        else
            tgl_battery_percentage.toggleOff();
        // Each toggle change is written to preferences at once; there is no save step.
        tgl_battery_percentage.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","BatteryPercentageClick");
                SharedPreferencesUtil.putBoolean(DeviceInfoActivity.this,"battery_percentage"+deviceID,on);
            }
        });
    }

    /**
     * The SDK lookup can return null, in which case MenuShowFilter leaves all rows visible.
     */
    private void initDevice() {
        device = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceID);
    }

    /**
     * Hides rows the current user or robot model cannot use. This checks device.isShare from the
     * SDK bean, not the isShare extra used for deletion.
     */
    private void MenuShowFilter() {
        if (device == null) {
            return;
        }
        // A shared device cannot be renamed, re-shared, upgraded or factory reset, so those rows
        // are hidden and the name is greyed out.
        if (device.isShare) {
            rDeviceName.setClickable(false);
            tvDeviceName.setTextColor(Color.parseColor("#cccccc"));
            rDeviceShare.setVisibility(View.GONE);
            rDeviceFirmware.setVisibility(View.GONE);
            btnDeviceReset.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.INVISIBLE);
            rDeviceName.setVisibility(View.GONE);
        }
        // Function mode "E20" or "D3" hides the cleaning record row, and any mode other than
        // "E25S" hides the dust row; for example "D3" loses both rows.
        String functionMode=KYSweeper.getInstance().getISweeper().getRobotBean().getFunctionMode();
        if(functionMode.equals("E20")||functionMode.equals("D3"))
            rCleanRecord.setVisibility(View.GONE);
        if(!functionMode.equals("E25S"))
            rDeviceDust.setVisibility(View.GONE);
    }

    /**
     * The null check means the dialog, its confirm button and its title view are built once and
     * reused for both delete and reset.
     */
    @SuppressLint("InflateParams")
    private void initdeleteDialog() {
        if (deleteDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View layoutView = inflater.inflate(R.layout.dialog_consumables_reset, null);
            deleteDialog = BottomDialogHelper.createDialog(this, layoutView);
            btn_sure = layoutView.findViewById(R.id.btn_sure);
            btn_sure.setOnClickListener(mClickListener);
            tv_title = layoutView.findViewById(R.id.tv_dtitle);
            tv_cancel = layoutView.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(mClickListener);
        }
    }

    /**
     * Observed with this activity as lifecycle owner, so events are delivered only while the
     * screen is alive. This handles factory-reset results keyed by string.
     */
    private void initLiveEvent(){
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).observe(this,new Observer<LiveDataMsgEvent>() {
            @Override
            public void onChanged(LiveDataMsgEvent event) {
                String key=event.getKey();
                // The spinner is hidden for any key, including ones not handled below.
                if(ProgressUtil.isShowLoading())
                    ProgressUtil.hideLoading();
                // On success the device is unbound locally, the app jumps to the home screen in a
                // new task, and the device list is refreshed.
                if("device_reset_success".equals(key)){
                    DeviceInformationManager.getManager().unBindDevice(deviceID);
                    ActivityUtils.gotoHomeActivity(DeviceInfoActivity.this,
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    LiveEventCommon.refreshDeviceList();
                }else if("device_reset_failed".equals(key)){
                    rClickRelative.setChildClick(true);
                    ToastUtil.showToast(DeviceInfoActivity.this,event.getErrorMsg()+" "+event.getErrorCode());
                }
            }
        });
    }

    /**
     * One listener for the screen's rows and the dialog buttons, dispatched on view id.
     */
    protected View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Child clicks stay disabled from confirm until a success or failure event
                // re-enables them, so no other row can be used mid-operation.
                case R.id.btn_sure://弹窗确认
                    deleteDialog.dismiss();
                    rClickRelative.setChildClick(false);
                    if (delMode == 1) {//恢复出厂设置
                        SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","FactoryResetConfirmClick","FactoryResetTracking",1);
                        ProgressUtil.showLoading(DeviceInfoActivity.this, "");
                        // The reset result returns later either as a LiveEventBus key or as
                        // reSetSuccess/reSetFailed in onMsgEvent.
                        KYSweeper.getInstance().reSet();
                    } else if (delMode == 2) {//删除设备
                        SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","DleteCybovacConfirmClick","DleteCybovacTracking",1);
                        // The isMyselfDelete flag is set before the delete starts and is cleared
                        // on deleteFailed and in onDestroy.
                        isMyselfDelete = true;
                        ProgressUtil.showLoading(DeviceInfoActivity.this, getString(R.string.delete) + "...");
                        // Passes the isShare flag from the intent, not device.isShare. The sweeper
                        // posts deleteSuccess or deleteFailed, which onMsgEvent handles.
                        KYSweeper.getInstance().getISweeper().delete(deviceID, isShare);
                    }
                    break;
                // Cancel reports 0 where confirm reports 1 for the same event; any delMode other
                // than 1 is reported as a delete cancel.
                case R.id.tv_cancel:
                    if(delMode == 1){
                        SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","FactoryResetConfirmClick","FactoryResetTracking",0);
                    }else{
                        SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","DleteCybovacConfirmClick","DleteCybovacTracking",0);
                    }
                    deleteDialog.dismiss();
                    rClickRelative.setChildClick(true);
                    break;
                case R.id.r_clean_record://  清扫记录
                    SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","CleaningRecordsClick");
                    // Each launching row disables itself so a quick second tap cannot open the
                    // child screen twice; onResume makes these rows clickable again.
                    rCleanRecord.setClickable(false);
                    Intent cr_recordIntent = new Intent(DeviceInfoActivity.this, CleanRecordActivity.class);
                    cr_recordIntent.putExtra("DID", deviceID);
                    ActivityUtils.startActivityForResult(DeviceInfoActivity.this, cr_recordIntent, 0,
                            0, false);
                    break;
                case R.id.r_device_consumables: //耗材管理
                    SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","ConsumablesClick");
                    rDeviceConsumables.setClickable(false);
                    Intent consumableIntent = new Intent(DeviceInfoActivity.this, ConsumablesActivity.class);
                    ActivityUtils.startActivityForResult(DeviceInfoActivity.this, consumableIntent, 0,
                            0, false);
                    break;
                case R.id.r_device_details://  详细信息
                    SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","DeviceDetailClick");
                    rDeviceDetails.setClickable(false);
                    Intent detailsIntent = new Intent(DeviceInfoActivity.this, DeviceDetailsActivity.class);
                    detailsIntent.putExtra("DID", deviceID);
                    ActivityUtils.startActivityForResult(DeviceInfoActivity.this, detailsIntent, 0,
                            0, false);
                    break;
                case R.id.r_device_firmware://  固件更新
                    SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","FirmwareUpdateClick");
                    rDeviceFirmware.setClickable(false);
                    Intent fwIntent = new Intent(DeviceInfoActivity.this, DeviceUpgradeActivity.class);
                    fwIntent.putExtra("DID", deviceID);
                    ActivityUtils.startActivityForResult(DeviceInfoActivity.this, fwIntent, 0,
                            0, false);
                    break;
                case R.id.btn_device_find://  定位设备
                    SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","FindCybovacClick");
                    // When there is no network the click returns early, so no command is sent.
                    if (!RegexUtil.networkIsConnected(DeviceInfoActivity.this, R.string.network_disable_check_now, 0)) {
                        return;
                    }
                    KYSweeper.getInstance().sendCommand(GyroSweeper.FindRobot, true);
                    break;
                case R.id.tv_device_delete://  删除设备
                    SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","DleteCybovacClick");
                    if (!RegexUtil.networkIsConnected(DeviceInfoActivity.this, R.string.network_disable_check_now, 0)) {
                        return;
                    }
                    // delMode and the dialog title are set before showing, so the confirm branch
                    // knows which action to run.
                    delMode = 2;
                    tv_title.setText(getString(R.string.device_alert_delete));
                    deleteDialog.show();
                    break;
                case R.id.r_device_share://  分享设备
                    SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","DeviceSharingClick");
                    rDeviceShare.setClickable(false);
                    Intent shareIntent = new Intent(DeviceInfoActivity.this, DeviceShareActivity.class);
                    shareIntent.putExtra("DID", deviceID);
                    ActivityUtils.startActivityForResult(DeviceInfoActivity.this, shareIntent, 0,
                            0, false);
                    break;
                case R.id.r_device_name://  设备名称修改
                    SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","DeviceNameClick");
                    rDeviceName.setClickable(false);
                    Intent renameIntent = new Intent(DeviceInfoActivity.this, DeviceReNameActivity.class);
                    // deviceName is filled in onResume, so the rename screen receives the name
                    // last read from the SDK.
                    renameIntent.putExtra("NAME", deviceName);
                    ActivityUtils.startActivityForResult(DeviceInfoActivity.this, renameIntent, 0,
                            0, false);
                    break;
                // Unlike the other launching rows, the dust row is not disabled and uses a plain
                // startActivity without a request code.
                case R.id.r_device_dust:
                    SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","DustEmptyingFrequencyClick");
                    startActivity(new Intent(DeviceInfoActivity.this, CollectDustActivity.class));
                    break;
                case R.id.btn_device_reset://  恢复出厂设置
                    SmartTracker.getInstance().trackEventWithSuffix("RobotSetting-","FactoryResetClick");
                    if (!RegexUtil.networkIsConnected(DeviceInfoActivity.this, R.string.network_disable_check_now, 0)) {
                        return;
                    }
                    // Reset follows the same pattern as delete: network check, then delMode and
                    // title, then the shared dialog.
                    delMode = 1;
                    tv_title.setText(getString(R.string.device_title_factory_reset));
                    deleteDialog.show();
                    break;
            }
        }
    };

    /**
     * Runs on return from any child screen, so a rename done there shows up here, and it restores
     * clickability of the rows disabled when they were tapped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceID);
        if (deviceBean != null) {
            deviceName = deviceBean.getName();
            tvDeviceName.setText(deviceName);
        }
        rDeviceName.setClickable(true);
        rDeviceDetails.setClickable(true);
        rDeviceShare.setClickable(true);
        rDeviceConsumables.setClickable(true);
        rCleanRecord.setClickable(true);
        rDeviceFirmware.setClickable(true);
    }

    /**
     * Hides a spinner still showing so it does not outlive the visible screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(ProgressUtil.isShowLoading())
            ProgressUtil.hideLoading();
    }

    /**
     * Delivered on the main thread, so each runOnUiThread below runs its Runnable immediately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent msgEvent) {
        // Called for every event id, including version-check results and ids matched by no branch.
        ProgressUtil.hideLoading();
        // Delete success mirrors the reset success path of the live-event observer: unbind,
        // refresh the list, go home.
        if (msgEvent.getId().equals("deleteSuccess")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceInformationManager.getManager().unBindDevice(deviceID);
                    LiveEventCommon.refreshDeviceList();
                    ActivityUtils.gotoHomeActivity(DeviceInfoActivity.this,
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    rClickRelative.setChildClick(true);
                }
            });

        } else if (msgEvent.getId().equals("deleteFailed")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed delete clears the isMyselfDelete flag and shows the message carried
                    // in the event content.
                    isMyselfDelete = false;
                    rClickRelative.setChildClick(true);
                    ToastUtil.showToast(DeviceInfoActivity.this, (String) msgEvent.getContent());
                }
            });
        } else if (msgEvent.getId().equals("reSetSuccess")) {
            // Unlike the live-event reset success path, this branch does not call unBindDevice
            // before going home.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiveEventCommon.refreshDeviceList();
                    ActivityUtils.gotoHomeActivity(DeviceInfoActivity.this,
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    rClickRelative.setChildClick(true);
                }
            });
        } else if (msgEvent.getId().equals("reSetFailed")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rClickRelative.setChildClick(true);
                    ToastUtil.showToast(DeviceInfoActivity.this, (String) msgEvent.getContent());
                }
            });
        }else if(msgEvent.getId().equals("checkVerSuccess")){
            // Only entries of type 9 change hasNewVer, and the last one wins: for a list of type 9
            // with status 1, then type 9 with status 0, the result is false. With no type 9 entry
            // the previous value is kept.
            List<UpgradeInfoBean> list=(List<UpgradeInfoBean>)msgEvent.getContent();
            for(int i=0;i<list.size();i++){
                UpgradeInfoBean upgradeInfoBean=list.get(i);
                if(upgradeInfoBean.getType()==9&&upgradeInfoBean.getUpgradeStatus()==1){
                    hasNewVer=true;
                }else if(upgradeInfoBean.getType()==9&&upgradeInfoBean.getUpgradeStatus()!=1){
                    hasNewVer=false;
                }
            }

        }else if(msgEvent.getId().equals("checkVerFailed")){
            //不做处理
        }
        // Runs after every event, so the firmware badge always matches hasNewVer, even when the
        // branch above changed nothing.
        if(hasNewVer)
            tvDeviceFirmware.setVisibility(View.VISIBLE);
        else
            tvDeviceFirmware.setVisibility(View.INVISIBLE);
    }

    /**
     * Unregisters from EventBus before super.onDestroy so no further events reach a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        isMyselfDelete = false;
        super.onDestroy();
    }

    /**
     * Sets the same six launching rows that onResume re-enables; the dust row is left untouched.
     */
    public void setClickIsEnable(boolean isEnable) {
        this.rDeviceName.setClickable(isEnable);
        this.rDeviceDetails.setClickable(isEnable);
        this.rDeviceShare.setClickable(isEnable);
        this.rDeviceConsumables.setClickable(isEnable);
        this.rCleanRecord.setClickable(isEnable);
        this.rDeviceFirmware.setClickable(isEnable);
    }
}
