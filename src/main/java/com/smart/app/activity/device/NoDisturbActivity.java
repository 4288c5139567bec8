/*
 * Sets the switch from the laser sweeper's cached NO_DISTURB value, sends every toggle at once,
 * and follows live events for that key. show treats anything but Boolean.TRUE as off, so a missing
 * or non-boolean value shows the switch off.
 */
package com.smart.app.activity.device;

import android.os.Bundle;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.device.KYSweeper;
import com.smart.common.device.sweeper.LaserSweeper;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.zcw.togglebutton.ToggleButton;

/**
 * Do not disturb: while on, the robot stays quiet (dp 113). The switch shows what the robot
 * reports.
 */
public class NoDisturbActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_no_disturb);
        setActivityTitle(getString(R.string.laser_setting_no_disturb));
        LaserSweeper laserSweeper = (LaserSweeper) KYSweeper.getInstance().getISweeper();
        ToggleButton toggle = findViewById(R.id.tgl_no_disturb);
        show(toggle, TuyaHomeSdk.getDataInstance().getDeviceBean(laserSweeper.getmDevId()).getDps().get(LaserSweeper.NO_DISTURB));
        // The toggle is sent at once; the robot's report then sets the switch again through the
        // observer below.
        toggle.setOnToggleChanged(on -> laserSweeper.sendCmd(LaserSweeper.NO_DISTURB, on));
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).observe(this, event -> {
            if (LaserSweeper.NO_DISTURB.equals(event.getKey())) show(toggle, event.getValueWithType());
        });
    }

    private static void show(ToggleButton toggle, Object on) {
        if (Boolean.TRUE.equals(on)) toggle.setToggleOn();
        else toggle.setToggleOff();
    }
}
