/*
 * Shows the pairing failure screen. The description and step texts depend on the mode from the
 * launching intent: AP mode gets one set, and any other value, including the default 0, gets the
 * standard set. A page view is logged. The retry button logs a mode-specific event and finishes
 * the activity, which returns to the screen below it in the back stack.
 */
package com.smart.app.activity.add;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.tracker.SmartTracker;

public class AddFailedActivity extends BaseToolbarActivity {
    private Button btnRetry;
    private TextView tv_step;
    /**
     * AP_MODE selects the AP texts and tracking prefix; every other value selects the standard
     * ones.
     */
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_add_failed);
        setActivityTitle(getString(R.string.home_device_addition));
        mode = getIntent().getIntExtra(AddDeviceModeActivity.CONFIG_MODE, 0);
        btnRetry = findViewById(R.id.btn_retry);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartTracker.getInstance().trackEventWithSuffix(mode == AddDeviceModeActivity.AP_MODE ? "AddRobotApMode-" : "AddRobotStandardMode-", "ConnectFailedRetryButtonClick");
                finish();
            }
        });
        TextView tv = findViewById(R.id.tv_fail_desc);
        // AP mode shows the device-add failure detail and step 5; other modes show the connection
        // failure detail and step 4.
        String failed = getResources().getString(mode == AddDeviceModeActivity.AP_MODE ? R.string.device_add_failed_detail : R.string.connection_connect_failed_detail);
        tv.setText(failed);
        String stepText = mode == AddDeviceModeActivity.AP_MODE ? getResources().getString(R.string.connection_step_5) : getResources().getString(R.string.connection_step_4);
        tv_step = findViewById(R.id.tv_step);
        tv_step.setText(stepText);
        // The page is always tracked under the common page name, whatever the mode.
        SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "CommonPage-", "ConnectionFailed-"});
    }

}
