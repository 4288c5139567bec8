/*
 * Reads the laser sweeper's three consumable data points from the Tuya device cache for the first
 * texts, then follows "live_data_msg_event" for updates. One index i ties LIFE, RESET and
 * LaserSweeper.CONSUMABLES together, so all three must list the parts in the same order.
 */
package com.smart.app.activity.device;

import android.os.Bundle;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.device.KYSweeper;
import com.smart.common.device.sweeper.LaserSweeper;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.Map;

/**
 * The laser sweeper's side brush, main brush and filter with the life they have left (%), as the
 * robot reports it; "Reset" after a part is replaced sets it back to 100.
 */
public class ConsumablesActivityS31 extends BaseToolbarActivity {
    /**
     * Entry i of LIFE and RESET belongs to LaserSweeper.CONSUMABLES[i]. The loops run to
     * LIFE.length, so CONSUMABLES needs at least three entries.
     */
    private static final int[] LIFE = {R.id.tv_side_brush, R.id.tv_main_brush, R.id.tv_filter};
    private static final int[] RESET = {R.id.btn_reset_side_brush, R.id.btn_reset_main_brush, R.id.btn_reset_filter};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_consumables_s31);
        setActivityTitle(getString(R.string.laser_setting_consumables));
        LaserSweeper laserSweeper = (LaserSweeper) KYSweeper.getInstance().getISweeper();
        Map<String, Object> dps = TuyaHomeSdk.getDataInstance().getDeviceBean(laserSweeper.getmDevId()).getDps();
        for (int i = 0; i < LIFE.length; i++) {
            String dp = LaserSweeper.CONSUMABLES[i];
            show(i, dps.get(dp));
            // Sends 100 for that part's data point. The text changes only when the robot reports
            // the new value back through the observer below.
            findViewById(RESET[i]).setOnClickListener(v -> laserSweeper.sendCmd(dp, 100));
        }
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).observe(this, event -> {
            for (int i = 0; i < LIFE.length; i++) {
                // Events for any other key are ignored.
                if (LaserSweeper.CONSUMABLES[i].equals(event.getKey())) show(i, event.getValueWithType());
            }
        });
    }

    private void show(int part, Object life) {
        ((TextView) findViewById(LIFE[part])).setText(getString(R.string.laser_life_left, String.valueOf(life)));
    }
}
