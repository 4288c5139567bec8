/*
 * Lets the user pick an hour and minute on a 24-hour TimePicker. Save sends them as text to the
 * ClockDevice that SmartDeviceHelper returns for the device in the sticky current_device event,
 * then shows a toast and closes the screen. Save does nothing until that event has delivered a
 * device.
 */
package com.smart.clock.activity;

import android.os.Bundle;
import android.widget.TimePicker;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.device.maincontrol.SmartDeviceHelper;
import com.smart.clock.ClockDevice;
import com.smart.common.utils.ToastUtil;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Locale;

/**
 * 时间设置: sets the time of the clock opened last ("current_device").
 */
public class TimeSettingActivity extends BaseToolbarActivity {
    private ClockDevice clockDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_time_setting);
        setActivityTitle(getString(R.string.device_time_setting));
        TimePicker timePicker = findViewById(R.id.tp_time);
        timePicker.setIs24HourView(true);
        // observeSticky also delivers the last current_device posted before this screen opened,
        // and a later post replaces clockDevice.
        LiveEventBus.get("current_device", DeviceBean.class).observeSticky(this, deviceBean ->
                clockDevice = (ClockDevice) SmartDeviceHelper.getInstance().getSmartDevice(deviceBean.getDevId()));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // Before any device arrives, or when the lookup gives null, a tap on save is ignored
            // and the screen stays open.
            if (clockDevice == null) {
                return;
            }
            // Example: 7 hours 5 minutes becomes "07:05". Locale.ROOT keeps ASCII digits whatever
            // the phone's language.
            clockDevice.setTime(String.format(Locale.ROOT, "%02d:%02d", timePicker.getHour(), timePicker.getMinute()));
            ToastUtil.showToast(this, getString(R.string.device_time_saved));
            finish();
        });
    }
}
