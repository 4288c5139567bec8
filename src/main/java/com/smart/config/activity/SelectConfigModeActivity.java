/*
 * Lets the user pick how the device will be paired and confirm its indicator light before going
 * on, forwarding the product id, SSID, password and token it received. Tab 0 is quick flashing
 * (configMode 1, WifiConfigActivity) and tab 1 is slow flashing (configMode 2,
 * ApModeNoticeActivity). The per-tab checkbox state is kept in isFast and isSlowly, and the next
 * button is enabled only while the shown tab's box is checked. initData selects a tab after
 * initListener has registered the listener, so selectTab runs and sets configMode.
 */
package com.smart.config.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.utils.UiUtils;
import com.smart.common.bean.SmartRobot;
import com.smart.common.product.ProductInfo;
import com.smart.config.widget.ConfigNoticeTextView;
import com.smart.config.widget.ConfigStepView;

public class SelectConfigModeActivity extends BaseToolbarActivity {

    private TabLayout tabLayout;
    private ConfigNoticeTextView noticeText;
    private ConfigStepView stepView;
    private CheckBox checkBox;
    private TextView nextText;
    private TextView videoText;
    private LinearLayout indicatorLayout;
    private ImageView configImage;
    private TextView indicatorText;

    private SmartRobot.RobotBean robotBean;
    private String pid;
    private String wifiSsid;
    private String wifiPwd;
    private String configToken;


    /**
     * Stays 0 until selectTab runs; with 0, goConfigDevice starts nothing, as happens when no
     * robot bean is found for the pid.
     */
    private int configMode;
    // indicator confirmed on the quick-flashing (EZ) tab
    private boolean isFast = false;
    // indicator confirmed on the slow-flashing (AP) tab
    private boolean isSlowly = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_select_config_mode);
        setActivityTitle(getResources().getString(R.string.home_device_addition));
        initViews();
        initListener();
        // initListener must run before initData so the tab selection made in initData reaches
        // selectTab and sets configMode.
        initData();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tl_config_mode);
        noticeText = findViewById(R.id.tv_config_notice);
        stepView = findViewById(R.id.csv_config_step);
        checkBox = findViewById(R.id.cb_indicator);
        nextText = findViewById(R.id.tv_wifi_next);
        videoText = findViewById(R.id.tv_tutorial);
        indicatorText = findViewById(R.id.tv_indicator);
        indicatorLayout = findViewById(R.id.ll_indicator);
        configImage = findViewById(R.id.iv_config);
        videoText.setText(Html.fromHtml("<u>" + getString(R.string.add_tutorial_video) + "</u>"));
    }

    private void initData() {
        pid = getIntent().getStringExtra("config_pid");
        wifiSsid = getIntent().getStringExtra("config_ssid");
        wifiPwd = getIntent().getStringExtra("config_pwd");
        configToken = getIntent().getStringExtra("config_token");

        robotBean = ProductInfo.getRobotBean(pid);
        if (robotBean != null) {
            configImage.setImageResource(UiUtils.getMipmap(robotBean.getDescImage()));
            // bind mode 1 only supports the second tab, so the tabs are hidden
            if ( robotBean.getBindMode() == 1) {
                tabLayout.setVisibility(View.GONE);
                // The hidden tab 1 is still selected so that selectTab sets configMode 2 and the
                // slow-flashing notice and three-step view.
                tabLayout.selectTab(tabLayout.getTabAt(1));
                // Runs after selectTab and replaces the slow-flashing label it set with the plain
                // flashing label.
                indicatorText.setText(getString(R.string.add_indicator_flashing));
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                // Tab 0 is usually already selected, so this fires onTabReselected, which also
                // calls selectTab; that is why the reselect callback is handled.
                tabLayout.selectTab(tabLayout.getTabAt(0));
            }
        }
    }

    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectTab(tab);
            }

        });

        // The checked state is saved for whichever tab is showing, so each tab remembers its own
        // confirmation.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (tabLayout.getSelectedTabPosition() == 0) {
                isFast = isChecked;
            } else {
                isSlowly = isChecked;
            }

            // The next button stays disabled until the indicator is confirmed for the current tab.
            nextText.setEnabled(isChecked);
            if (isChecked) {
                nextText.setTextColor(getResources().getColor(R.color.white));
            } else {
                nextText.setTextColor(getResources().getColor(R.color.color_aeb3b8));
            }
        });

        // Tapping anywhere on the indicator row flips the checkbox, which runs the listener above.
        indicatorLayout.setOnClickListener(view -> checkBox.setChecked(!checkBox.isChecked()));

        nextText.setOnClickListener(view -> goConfigDevice());

        videoText.setOnClickListener(view -> {
            Intent intent = new Intent(this, TutorialVideoActivity.class);
            intent.putExtra("config_pid", pid);
            startActivity(intent);
        });
    }

    /**
     * Updates the page for the selected tab.
     *
     * @param tab the selected tab
     */
    private void selectTab(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
            // quick flashing: EZ mode
            checkBox.setChecked(isFast);
            noticeText.setText(getString(UiUtils.getString(robotBean.getDescEzString())));
            indicatorText.setText(getString(R.string.add_indicator_flashing_quickly));
            // The quick-flashing path shows two steps, the slow-flashing path three.
            stepView.setStepCount(2);
            configMode = 1;
        } else {
            // slow flashing: AP mode
            checkBox.setChecked(isSlowly);
            noticeText.setText(getString(UiUtils.getString(robotBean.getDescApString())));
            indicatorText.setText(getString(R.string.add_indicator_flashing_slowly));
            stepView.setStepCount(3);
            configMode = 2;
        }

    }


    private void goConfigDevice() {
        Intent intent;
        // Both routes forward the same pid, SSID, password and token; only the quick-flashing
        // route also sends config_mode 1.
        if (configMode == 2) {
            intent = new Intent(this, ApModeNoticeActivity.class);
            intent.putExtra("config_pid", pid);
            intent.putExtra("config_ssid", wifiSsid);
            intent.putExtra("config_pwd", wifiPwd);
            intent.putExtra("config_token", configToken);
            startActivity(intent);
        } else if (configMode == 1) {
            intent = new Intent(this, WifiConfigActivity.class);
            intent.putExtra("config_pid", pid);
            intent.putExtra("config_ssid", wifiSsid);
            intent.putExtra("config_pwd", wifiPwd);
            intent.putExtra("config_token", configToken);
            intent.putExtra("config_mode", 1);
            startActivity(intent);
        }
    }
}
