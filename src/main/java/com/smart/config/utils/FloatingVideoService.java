/*
 * Adds one ConfigVideoView as an overlay window on the first start command that carries a path,
 * and removes it when the service is destroyed. Later start commands are ignored while the view
 * exists, even ones with a different path. The overlay window type requires the
 * draw-over-other-apps permission to be granted before the service starts.
 */
package com.smart.config.utils;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.smart.common.utils.DensityUtils;
import com.smart.config.widget.video.ConfigVideoView;

/**
 * Plays the tutorial video (extra "videoPath") in a small window over other apps, so the user can
 * watch it while changing settings. Its cancel button stops the service.
 */
public class FloatingVideoService extends Service {
    private WindowManager windowManager;
    private ConfigVideoView videoView;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String path = intent == null ? null : intent.getStringExtra("videoPath");
        // A null intent or a missing path adds nothing, and an existing view blocks a second
        // window.
        if (videoView == null && path != null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            videoView = new ConfigVideoView(this);
            videoView.setCardCornerRadius(8);
            // The cancel button stops the service, and onDestroy then stops playback and removes
            // the window.
            videoView.setVideoCancelListener(this::stopSelf);
            videoView.setVideoPath(path);
            // 240 by 150 dp. Not focusable, so touches outside and key input go to the app behind
            // it.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    DensityUtils.dp2px(this, 240), DensityUtils.dp2px(this, 150),
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.END | Gravity.BOTTOM;
            windowManager.addView(videoView, params);
        }
        // Not restarted if the system kills the service, so the overlay does not come back on its
        // own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
            windowManager.removeView(videoView);
            videoView = null;
        }
        super.onDestroy();
    }
}
