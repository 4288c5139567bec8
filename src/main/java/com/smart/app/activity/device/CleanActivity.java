/*
 * Drives one laser robot's control panel. onCreate shows the values passed as extras, fetches the
 * device's controller from SmartDeviceHelper, registers it with SmartTuya, and installs a new
 * LaserSweeper as KYSweeper's sweeper; sweeperListener then gets every report and redraws what it
 * touches. The status, fault and clean-button label are always read from the controller rather
 * than from the report itself. The map is the last SweepMap plus the path points received since
 * it, redrawn in full each time. A firmware check started at the end of onCreate answers on
 * LiveEventBus, and its result is passed on to the settings screen.
 */
package com.smart.app.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.device.maincontrol.SmartDeviceHelper;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.device.KYSweeper;
import com.smart.common.device.SmartTuya;
import com.smart.common.device.SweeperListener;
import com.smart.common.device.maincontrol.LaserSweeperDevice;
import com.smart.common.device.sweeper.LaserSweeper;
import com.smart.common.lasermap.LaserSweeperPathBean;
import com.smart.common.lasermap.SweepMap;
import com.smart.common.liveevent.LiveEventKey;
import com.smart.common.map.AreaBean;
import com.smart.common.map.MapView;
import com.smart.common.product.ProductInfo;
import com.smart.common.utils.SharedPreferencesUtil;
import com.smart.common.utils.Utils;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The laser sweeper's panel, opened from the home list with the device's values as extras (MODEL,
 * DEVID, DEVNAME, CLEAN_MODE, STATUS, POWER, TIME, AREA, MOP, fanMode, WARNING). It shows the
 * status, battery, time, area, suction, water output, fault and the live map, follows what the
 * robot reports through LaserSweeper, and sends the commands through the device's home-list
 * controller (LaserSweeperDevice). Settings, maps and voice open from here.
 */
public class CleanActivity extends BaseToolbarActivity implements View.OnClickListener {
    private String devId;
    private LaserSweeper laserSweeper;
    private LaserSweeperDevice device;
    private TextView tvStatus, tvFault, tvPower, tvTime, tvArea;
    private ImageView ivBattery;
    /**
     * The last battery value, kept so that onResume and work-status changes can redraw the battery
     * without a new report.
     */
    private String power;
    private Button btnClean, btnSuction, btnWater;
    private MapView mapView;
    private SweepMap sweepMap;
    /**
     * Path points received since the last map; emptied when a new map arrives or the map is lost.
     */
    private final List<AreaBean> path = new ArrayList<>();
    /**
     * Starts true; only onDeviceOffline and onDeviceOnline change it.
     */
    private boolean isOnline = true;
    /**
     * Set by the firmware check; once true it stays true for this screen, since each bean is ORed
     * in.
     */
    private boolean hasNewVersion;
    private String currentVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_clean);
        Intent intent = getIntent();
        devId = intent.getStringExtra("DEVID");
        setActivityTitle(intent.getStringExtra("DEVNAME"));
        tvStatus = findViewById(R.id.tv_status);
        tvFault = findViewById(R.id.tv_fault);
        tvPower = findViewById(R.id.tv_power);
        ivBattery = findViewById(R.id.iv_battery);
        tvTime = findViewById(R.id.tv_clean_time);
        tvArea = findViewById(R.id.tv_clean_area);
        btnClean = findViewById(R.id.btn_clean);
        btnSuction = findViewById(R.id.btn_suction);
        btnWater = findViewById(R.id.btn_water);
        mapView = findViewById(R.id.map_view);
        for (int id : new int[]{R.id.btn_clean, R.id.btn_stop, R.id.btn_charge, R.id.btn_suction, R.id.btn_water,
                R.id.btn_maps, R.id.btn_voice, R.id.btn_settings}) {
            findViewById(id).setOnClickListener(this);
        }

        // The home list's controller of this device also serves the settings' delete and reset.
        device = (LaserSweeperDevice) SmartDeviceHelper.getInstance().getSmartDevice(devId);
        SmartTuya.getInstance().setSmartTuya(device);
        laserSweeper = new LaserSweeper(this, devId);
        // KYSweeper gets this sweeper before the listener is set, and screens opened from here
        // reach the sweeper through KYSweeper.
        KYSweeper.getInstance().init(laserSweeper);
        // The robot description is looked up by the product id in the Tuya SDK's cached device
        // data.
        laserSweeper.setRobotBean(ProductInfo.getRobotBean(TuyaHomeSdk.getDataInstance().getDeviceBean(devId).getProductId()));
        laserSweeper.setModel(intent.getStringExtra("MODEL"));
        KYSweeper.getInstance().setWorkStatusListener(sweeperListener);

        power = intent.getStringExtra("POWER");   // shown on resume
        showTime(intent.getStringExtra("TIME"));
        // The area extra is parsed as a float; a missing or non-numeric value throws.
        tvArea.setText(Utils.formatArea(Float.parseFloat(intent.getStringExtra("AREA")), this));
        // The fanMode extra becomes an index into LaserSweeper.SUCTION, which showSuction uses to
        // pick a suction level name.
        showSuction(LaserSweeper.indexOf(LaserSweeper.SUCTION, intent.getStringExtra("fanMode")));
        showWater(device.getWaterLevel());
        // Enabled only when the MOP extra is true; onWaterBoxInsert later reports override it.
        btnWater.setEnabled(intent.getBooleanExtra("MOP", false));
        showStatus();

        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).observe(this, event -> {
            // Only successful upgrade checks count; every other live data event is ignored.
            if ("ota_upgrade".equals(event.getKey()) && event.getValueWithType() == LiveEventKey.OtaUpgrade.CHECK_UPGRADE_SUCCESS) {
                List<UpgradeInfoBean> list = event.getExtraWithType();
                for (UpgradeInfoBean bean : list) {
                    // Example: beans with statuses 0 and 1 make hasNewVersion true, and
                    // currentVersion keeps the last bean's version.
                    hasNewVersion |= bean.getUpgradeStatus() == 1;
                    currentVersion = bean.getCurrentVersion();
                }
            }
        });
        // Started after the observer is in place so its answer is not missed.
        laserSweeper.checkFirmWareVer(devId);
    }

    private final SweeperListener sweeperListener = new SweeperListener() {
        @Override
        public void onPowerChange(String power) {
            showPower(power);
        }

        @Override
        public void onCleanTimeChange(String time) {
            showTime(time);
        }

        @Override
        public void onWorkStatusChange(String status, String extra) {
            showStatus();
            // The battery icon depends on the charging state, which can change with the work
            // status, so the stored value is redrawn.
            showPower(power);
        }

        @Override
        public void onCleanStatusCHange(boolean isCleaning) {
        }

        @Override
        public void onCleanModeChange(String mode) {
            showStatus();
        }

        @Override
        public void onSuckModeChange(int level) {
            showSuction(level);
        }

        @Override
        public void onCleanAreaChange(String area) {
            tvArea.setText(Utils.formatArea(Float.parseFloat(area), CleanActivity.this));
        }

        @Override
        public void onGetTaskTimersResult(boolean success, TimerTask task, String code, String msg) {
        }

        @Override
        public void onWaterBoxInsert(boolean isInsert) {
            btnWater.setEnabled(isInsert);
            showStatus();
        }

        @Override
        public void onWaterStatus(int level) {
            showWater(level);
        }

        @Override
        public void onDeviceOffline() {
            isOnline = false;
            showStatus();
        }

        @Override
        public void onDeviceOnline() {
            isOnline = true;
            showStatus();
        }

        @Override
        public void onWarming(String info) {
            showStatus();
        }

        @Override
        public void onPathData(LaserSweeperPathBean pathData) {
            // Points build up across path reports until the next map.
            path.addAll(pathData.getPoints());
            drawMap();
        }

        @Override
        public void onMapData(SweepMap map) {
            sweepMap = map;
            // A new map starts a new path.
            path.clear();
            drawMap();
        }

        @Override
        public void onMapLost() {
            sweepMap = null;
            path.clear();
            drawMap();
        }
    };

    /** The battery as a percentage, or as the gyro panel's icon of its level when the settings' switch is off. */
    private void showPower(String power) {
        this.power = power;
        // The settings' switch, stored per device, shows the percentage when nothing is stored.
        boolean percentage = SharedPreferencesUtil.getBoolean(this, "battery_percentage" + devId, true);
        tvPower.setVisibility(percentage ? View.VISIBLE : View.GONE);
        ivBattery.setVisibility(percentage ? View.GONE : View.VISIBLE);
        if (percentage) {
            tvPower.setText(getString(R.string.laser_battery, power));
            return;
        }
        // Icon mode parses the value as an integer percentage; a non-numeric value throws.
        int level = Integer.parseInt(power);
        int[] icons = device.isCharging()
                ? new int[]{R.mipmap.rv_home_power_lv1_ing, R.mipmap.rv_home_power_lv2_ing, R.mipmap.rv_home_power_lv3_ing, R.mipmap.rv_home_power_lv4_ing, R.mipmap.rv_home_power_lv5_ing}
                : new int[]{R.mipmap.rv_home_power_lv1, R.mipmap.rv_home_power_lv2, R.mipmap.rv_home_power_lv3, R.mipmap.rv_home_power_lv4, R.mipmap.rv_home_power_lv5};
        // Example: 5 gives lv1, 12 gives lv2, 45 gives lv3, 70 gives lv4 and 95 gives lv5; the
        // charging set is used while the controller reports charging.
        ivBattery.setImageResource(icons[level <= 5 ? 0 : level <= 12 ? 1 : level <= 60 ? 2 : level <= 80 ? 3 : 4]);
    }

    private void showTime(String minutes) {
        // Example: "25" is shown as 25 followed by the common_min string.
        tvTime.setText(minutes + getString(R.string.common_min));
    }

    private void showSuction(int level) {
        // level indexes the suction name array directly, so it must fall within that array's
        // bounds; showWater below has the same rule.
        btnSuction.setText(getString(R.string.laser_suction, getResources().getStringArray(R.array.laser_suction_levels)[level]));
    }

    private void showWater(int level) {
        btnWater.setText(getString(R.string.laser_water, getResources().getStringArray(R.array.laser_water_levels)[level]));
    }

    /** The status text (with mop, edge, deep and zone variants), the fault and the clean button. */
    private void showStatus() {
        // Offline overrides whatever status the controller holds.
        tvStatus.setText(isOnline ? getString(device.getWorkStatusValue()) : getString(R.string.laser_offline));
        tvFault.setVisibility(device.haveFault() ? View.VISIBLE : View.GONE);
        if (device.haveFault()) {
            tvFault.setText(device.faultValue());
        }
        btnClean.setText(device.isWorking() ? R.string.laser_pause : R.string.laser_start);
    }

    private void drawMap() {
        // Copies the path so the map's points can go in front without changing the stored path:
        // map points come first, then the path.
        List<AreaBean> points = new ArrayList<>(path);
        if (sweepMap != null) {
            points.addAll(0, sweepMap.getPoints());
        }
        // With no map only the path is drawn; after onMapLost, with the path emptied, an empty
        // list is drawn.
        mapView.drawMapX8(points);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_clean) {
            // One button toggles: pause while the controller reports working, start otherwise, as
            // read at tap time.
            if (device.isWorking()) device.pauseWork();
            else device.startWork();
        } else if (id == R.id.btn_stop) {
            device.stopWork();
        } else if (id == R.id.btn_charge) {
            device.recharge();
        } else if (id == R.id.btn_suction) {
            device.setSuctionLevel();
        } else if (id == R.id.btn_water) {
            device.setWaterLevel();
        } else if (id == R.id.btn_maps) {
            startActivity(new Intent(this, MyMapsActivity.class));
        } else if (id == R.id.btn_voice) {
            startActivity(new Intent(this, VoiceVolumeActivity.class));
        } else if (id == R.id.btn_settings) {
            Intent intent = new Intent(this, DeviceSettingActivity.class);
            // If the firmware check has not answered yet, false and null are sent.
            intent.putExtra("HASNEWVER", hasNewVersion);
            intent.putExtra("CURRENTVER", currentVersion);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPower(power);   // back from the settings, whose switch may have changed
    }

    @Override
    protected void onDestroy() {
        // The sweeper is released before the activity's own teardown.
        laserSweeper.onDestroy();
        super.onDestroy();
    }
}
