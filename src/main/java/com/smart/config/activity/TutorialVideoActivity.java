/*
 * Plays a tutorial video chosen from the product id in the "config_pid" extra. The product's
 * bind-video name is turned into a string resource id, and that string's value is the video path.
 * The pause, destroy and activity-result callbacks are passed on to the video view.
 */
package com.smart.config.activity;

import android.content.Intent;
import android.os.Bundle;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.utils.UiUtils;
import com.smart.common.product.ProductInfo;
import com.smart.config.widget.video.ConfigVideoView;

/**
 * 配网视频教程页
 */
public class TutorialVideoActivity extends BaseToolbarActivity {

    private ConfigVideoView videoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_tutorial_video);
        setActivityTitle(getResources().getString(R.string.add_tutorial_video));

        videoView = findViewById(R.id.config_video);
        String pid = getIntent().getStringExtra("config_pid");
        // ProductInfo.getRobotBean(pid) is called on the raw extra, so the screen needs
        // "config_pid" to name a known product; UiUtils.getString returns a resource id, not text.
        int videoPathRes = UiUtils.getString(ProductInfo.getRobotBean(pid).getBindVideo());
        videoView.setVideoPath(getString(videoPathRes));
        videoView.setActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pausePlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (videoView != null) {
            // The view was given this activity in onCreate, so results delivered here are passed
            // on to it.
            videoView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
