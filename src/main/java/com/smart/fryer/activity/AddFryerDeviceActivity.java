/*
 * Two tabs drive one fragment container. Selecting a tab replaces the container's content with a
 * new instance of that tab's page, so a page keeps no state across switches. The first page is
 * shown directly, the manual one by selecting its tab.
 */
package com.smart.fryer.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.fryer.fragment.BleAddFryerFragment;
import com.smart.fryer.fragment.HandAddFryerFragment;

/**
 * Adds a fryer: the Bluetooth tab searches for it, the manual tab pairs it through its hotspot.
 * Extra "mode" 1 opens the manual tab.
 */
public class AddFryerDeviceActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_add_fryer_device);
        setActivityTitle(getString(com.smart.fryer.R.string.home_device_addition));
        TabLayout tabLayout = findViewById(R.id.tl_add_mode);
        // Tabs are added before the listener is set, so the automatic selection of the first tab
        // does not call showPage.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.device_add_ble_mode));
        tabLayout.addTab(tabLayout.newTab().setText(com.smart.fryer.R.string.device_add_manually_mode));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        int mode = getIntent().getIntExtra("mode", 0);
        // Selecting tab 1 fires the listener, which shows the manual page. Tab 0 is already
        // selected and would not fire, hence the direct showPage(0).
        if (mode == 1) {
            tabLayout.selectTab(tabLayout.getTabAt(1));
        } else {
            showPage(0);
        }
    }

    private void showPage(int position) {
        Fragment page = position == 1 ? new HandAddFryerFragment() : new BleAddFryerFragment();
        // replace removes the previous page, so the container holds one page at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_add_fryer, page).commit();
    }
}
