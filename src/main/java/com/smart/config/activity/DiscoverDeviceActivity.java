/*
 * Builds the pairing choices into one LinearLayout. First comes a "found" section with the scanned
 * device, if the intent carries one, then a section with every product marked shown. onCreate
 * routes its own intent through onNewIntent, so a first launch and a relaunch with a new intent
 * rebuild the list the same way. The found device's row passes config mode 3 and the scan bean on
 * to EnterWifiActivity; the other rows pass only the product id.
 */
package com.smart.config.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.utils.UiUtils;
import com.smart.common.bean.SmartRobot;
import com.smart.common.config.DataHolder;
import com.smart.common.product.ProductInfo;
import com.smart.fryer.data.model.ScanDeviceInfo;

/**
 * The device to pair: the one a Bluetooth scan found (extra "config_scan_bean"), paired over
 * Bluetooth, or any product of the app, paired over Wi-Fi. Either goes on to EnterWifiActivity.
 */
public class DiscoverDeviceActivity extends BaseToolbarActivity {
    private LinearLayout listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_discover_device);
        setActivityTitle(getString(R.string.home_device_addition));
        listLayout = findViewById(R.id.ll_discover_list);
        // listLayout must be assigned before this call, since onNewIntent clears and fills it.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent() calls see the newest extras.
        setIntent(intent);
        // Cleared first, so a repeated intent does not stack a second copy of the sections.
        listLayout.removeAllViews();
        ScanDeviceInfo scanDeviceInfo = (ScanDeviceInfo) intent.getSerializableExtra("config_scan_bean");
        if (scanDeviceInfo != null) {
            addHeader(R.string.add_discover_found);
            // The row's name and picture come from the product info looked up by the scanned
            // product id.
            addRow(ProductInfo.getRobotBean(scanDeviceInfo.getProductId()), v -> {
                Intent next = new Intent(this, EnterWifiActivity.class);
                next.putExtra("config_mode", 3);
                next.putExtra("config_scan_bean", scanDeviceInfo);
                startActivity(next);
            });
        }
        addHeader(R.string.add_discover_choose);
        // Products whose isShow is false are skipped; rows follow the order of the device list
        // held by DataHolder.
        for (SmartRobot.RobotBean bean : DataHolder.getInstance().getSmartRobotBean().getDevice()) {
            if (bean.isShow()) {
                addRow(bean, v -> {
                    Intent next = new Intent(this, EnterWifiActivity.class);
                    next.putExtra("config_pid", bean.getPid());
                    startActivity(next);
                });
            }
        }
    }

    private void addHeader(int text) {
        TextView header = (TextView) LayoutInflater.from(this).inflate(R.layout.item_device_section, listLayout, false);
        header.setText(text);
        listLayout.addView(header);
    }

    private void addRow(SmartRobot.RobotBean bean, View.OnClickListener listener) {
        View row = LayoutInflater.from(this).inflate(R.layout.item_searching_device, listLayout, false);
        ((TextView) row.findViewById(R.id.tv_device_name)).setText(bean.getMode());
        ((ImageView) row.findViewById(R.id.iv_device_image)).setImageResource(UiUtils.getMipmap(bean.getHomeImage()));
        row.setOnClickListener(listener);
        listLayout.addView(row);
    }
}
