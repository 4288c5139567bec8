/*
 * Shows one humidifier. The sticky "current_device" bus event names it, SmartDeviceHelper supplies
 * the HumidifierDevice that keeps its state, and every refresh reads that object. A listener on a
 * Tuya device instance only triggers refreshes and closes the screen when the device is removed.
 * The buttons send commands through HumidifierDevice, so the display changes only after the device
 * reports back.
 */
package com.smart.humidifier.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.device.maincontrol.SmartDeviceHelper;
import com.smart.humidifier.maicontrol.HumidifierDevice;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * 加湿器控制: the state of the humidifier opened last ("current_device"), its power and its mist
 * level; it follows what the humidifier reports.
 */
public class HumidifierControlActivity extends BaseToolbarActivity {
    /**
     * Null until the first "current_device" event arrives; both click handlers skip their command
     * while it is null.
     */
    private HumidifierDevice humidifierDevice;
    /**
     * Created for the first device shown and then kept; later events reuse it and its listener.
     */
    private ITuyaDevice tuyaDevice;
    private TextView tvStatus;
    private TextView tvLevel;
    private TextView tvWater;
    private Button btnLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_humidifier_control);
        tvStatus = findViewById(R.id.tv_humidifier_status);
        tvLevel = findViewById(R.id.tv_humidifier_level);
        tvWater = findViewById(R.id.tv_humidifier_water);
        btnLevel = findViewById(R.id.btn_humidifier_level);
        findViewById(R.id.btn_humidifier_power).setOnClickListener(v -> {
            if (humidifierDevice != null) {
                humidifierDevice.powerOn();
            }
        });
        btnLevel.setOnClickListener(v -> {
            // The mist level is not stepped while the humidifier lacks water, matching the button
            // that refresh() disables in that case.
            if (humidifierDevice != null && !humidifierDevice.isLackWater()) {
                humidifierDevice.setWindLevel();
            }
        });
        // Sticky: a device posted before this screen existed is delivered too, and delivery
        // follows this activity's lifecycle.
        LiveEventBus.get("current_device", DeviceBean.class).observeSticky(this, this::showDevice);
    }

    private void showDevice(DeviceBean deviceBean) {
        // The helper's device for this id must be a HumidifierDevice, or the cast throws. The
        // display is fed by that object's state, not by the bean's.
        humidifierDevice = (HumidifierDevice) SmartDeviceHelper.getInstance().getSmartDevice(deviceBean.getDevId());
        setActivityTitle(humidifierDevice.getLatestName());
        if (tuyaDevice == null) {
            tuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceBean.getDevId());
            tuyaDevice.registerDevListener(new IDevListener() {
                @Override
                public void onDpUpdate(String devId, String dpStr) {
                    // the humidifier takes the report in first, through its own listener
                    tvStatus.post(() -> refresh());
                }

                @Override
                public void onRemoved(String devId) {
                    // When the device is removed, the screen closes.
                    finish();
                }

                @Override
                public void onStatusChanged(String devId, boolean online) {
                }

                @Override
                public void onNetworkStatusChanged(String devId, boolean status) {
                }

                @Override
                public void onDevInfoUpdate(String devId) {
                }
            });
        }
        // Runs on every event, not only the first, so a newly posted device shows at once.
        refresh();
    }

    private void refresh() {
        // The status comes as a string resource id, which setText(int) resolves.
        tvStatus.setText(humidifierDevice.curWorkStatusValue());
        tvLevel.setText(getString(R.string.humidifier_level, humidifierDevice.getWaterLevelGrading()));
        tvWater.setText(humidifierDevice.isLackWater() ? R.string.humidifier_lack_water : R.string.humidifier_water_ok);
        // Stepping the level needs power and water. refresh runs again after each report, so the
        // button's state follows the device.
        btnLevel.setEnabled(humidifierDevice.isPowerOn() && !humidifierDevice.isLackWater());
    }

    @Override
    protected void onDestroy() {
        if (tuyaDevice != null) {
            // Only the device instance this screen made is destroyed; the shared HumidifierDevice
            // is left alone.
            tuyaDevice.onDestroy();
        }
        super.onDestroy();
    }
}
