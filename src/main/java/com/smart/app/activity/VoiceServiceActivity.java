/*
 * Shows two rows that each open an in-app web page titled with the assistant's name, taking the
 * address from the app configuration held by DataHolder. Opening the screen also records a page
 * view under the side-bar path.
 */
package com.smart.app.activity;

import android.os.Bundle;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.utils.ActivityUtils;
import com.smart.common.bean.AppConfig;
import com.smart.common.config.DataHolder;
import com.smart.tracker.SmartTracker;

/**
 * Voice control: how to link the devices with Amazon Alexa or the Google Assistant, each a web
 * page of the app's configuration.
 */
public class VoiceServiceActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_voice_service);
        setActivityTitle(getString(R.string.common_voice_control));
        SmartTracker.getInstance().trackPages("SideBarPage", "VoiceControlPage");
        // The Url object is fetched once, at creation; each click handler reads its address from
        // that same object when tapped.
        AppConfig.Url url = DataHolder.getInstance().getAppConfig().getUrl();
        findViewById(R.id.rl_voice_alexa).setOnClickListener(v -> ActivityUtils.gotoWebsiteWarrantyActivity(this,
                getString(R.string.common_amazon_alexa), url.getAlexa()));
        findViewById(R.id.rl_voice_google).setOnClickListener(v -> ActivityUtils.gotoWebsiteWarrantyActivity(this,
                getString(R.string.common_google_assistant), url.getGoogle_assistant()));
    }
}
