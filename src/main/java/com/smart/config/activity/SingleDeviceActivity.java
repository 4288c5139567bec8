/*
 * Shows a device-addition screen with one product card. Tapping the card records a page-tracking
 * event and opens AddDeviceModeActivity, passing devType 0 and the E20_PID product id as dev_name.
 */
package com.smart.config.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.activity.add.AddDeviceModeActivity;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.utils.UiUtils;
import com.smart.common.product.ProductInfo;
import com.smart.config.widget.ShadowRelativeLayout;
import com.smart.tracker.SmartTracker;

/**
 *E20配网列表页
 */
public class SingleDeviceActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_single_device);
        setActivityTitle(getResources().getString(R.string.home_device_addition));
        ImageView imageView = findViewById(R.id.iv_single_image);
        // The card image is looked up by name through UiUtils.getMipmap rather than by a compiled
        // resource id.
        imageView.setImageResource(UiUtils.getMipmap("connect_rv_e20"));

        ShadowRelativeLayout e20Layout = findViewById(R.id.rl_single_item);
        e20Layout.setOnClickListener(v -> {
            SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-"});
            Intent intent = new Intent(SingleDeviceActivity.this,  AddDeviceModeActivity.class);
            intent.putExtra("devType", 0);
            intent.putExtra("dev_name", ProductInfo.E20_PID);
            // The screen is opened through ActivityUtils with request code 0, so any result comes
            // back to this activity under that code.
            ActivityUtils.startActivityForResult(SingleDeviceActivity.this, intent, 0, 0, false);
        });
    }
}
