/*
 * Maps three options to the frequencies 1, 2 and 3 by position. A tap only sends the value; the
 * selected mark changes when the robot's reported frequency arrives on LiveEventBus.
 */
package com.smart.app.activity.device;

import android.os.Bundle;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.common.device.KYSweeper;

/**
 * How often the dock empties the robot's dust box: after every 1, 2 or 3 cleanings. The choice is
 * sent to the sweeper; the mark follows the frequency the robot reports ("collect_dust_frequency").
 */
public class CollectDustActivity extends BaseToolbarActivity {
    private TextView[] options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_collect_dust);
        setActivityTitle(getString(R.string.device_dust_frequency));
        options = new TextView[]{findViewById(R.id.tv_dust_1), findViewById(R.id.tv_dust_2), findViewById(R.id.tv_dust_3)};
        for (int i = 0; i < options.length; i++) {
            // Index 0 sends "1", index 1 sends "2", index 2 sends "3"; the value is computed
            // outside the lambda so each listener keeps its own.
            String value = String.valueOf(i + 1);
            options[i].setOnClickListener(v -> KYSweeper.getInstance().getISweeper().setCollectDust(value));
        }
        // A sticky observe delivers the last reported frequency at once, so the mark is right on
        // opening; a value outside 1 to 3 leaves every option unmarked.
        LiveEventBus.get("collect_dust_frequency", Integer.class).observeSticky(this, frequency -> {
            for (int i = 0; i < options.length; i++) {
                options[i].setSelected(frequency == i + 1);
            }
        });
    }
}
