/*
 * Embeds a tutorial video player: an inflated layout with an ExoPlayer view, a poster image, a
 * play/pause button, a seek bar, a buffering spinner and optional float and cancel buttons.
 * setVideoPath gives the player its media item and poster; the play button prepares and starts
 * playback and starts a handler loop that copies the position into the seek bar, which pausing or
 * reaching the end stops again. The float button pauses the inline video and passes the path to
 * FloatingVideoService, asking for overlay permission first where needed. Hosts call setActivity
 * and setVideoCancelListener to show the optional buttons, forward onActivityResult, and call
 * stopPlayback to release the player.
 */
package com.smart.config.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.smart.app.R;
import com.smart.common.utils.DensityUtils;
import com.smart.common.utils.WeakHandler;
import com.smart.config.utils.FloatingVideoService;
import com.smart.config.utils.WifiConfigUtils;

public class ConfigVideoView extends FrameLayout {

    private StyledPlayerView videoView;
    private ImageView bgImage;
    private ImageView playImage;
    private SeekBar playSeek;
    private CardView cardView;
    private ImageView cancelImage;
    private ImageView floatImage;
    private String videoPath;
    private ExoPlayer player;
    private ProgressBar progressBar;

    private VideoCancelListener videoCancelListener;
    private Activity activity;
    private static final int UPDATE_VIDEO_PROGRESS = 1;
    /**
     * Polls every 50 ms while playing, copying duration and position in milliseconds into the seek
     * bar; each message schedules the next, so the loop runs until UPDATE_VIDEO_PROGRESS is
     * removed.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == UPDATE_VIDEO_PROGRESS) {
                // An unknown duration (C.TIME_UNSET, negative) keeps the bar at 0 until it is known.
                playSeek.setMax((int) Math.max(0, player.getDuration()));
                playSeek.setProgress((int) player.getCurrentPosition());
                handler.sendEmptyMessageDelayed(UPDATE_VIDEO_PROGRESS, 50);
            }
            return false;
        }
    });

    public ConfigVideoView(Context context) {
        super(context);
        init(context);
    }

    public ConfigVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConfigVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_config_tutorrial_video, this, false);
        videoView = view.findViewById(R.id.video_tutorial);
        bgImage = view.findViewById(R.id.iv_background);
        playImage = view.findViewById(R.id.iv_play);
        floatImage = view.findViewById(R.id.iv_float);
        cancelImage = view.findViewById(R.id.iv_cancel);
        playSeek = view.findViewById(R.id.video_seekbar);
        cardView = view.findViewById(R.id.video_cardView);
        progressBar = view.findViewById(R.id.video_progress_bar);
        // Built on the application context, reading media through the cache-backed source factory
        // from VideoCacheFactory.
        player = new ExoPlayer.Builder(context.getApplicationContext())
                .setMediaSourceFactory(new DefaultMediaSourceFactory(VideoCacheFactory.getCacheFactory(getContext())))
                .build();
        videoView.setPlayer(player);

        // Both setters run only after construction, so here activity and videoCancelListener are
        // still null and the float and cancel buttons start hidden.
        if (activity == null) {
            floatImage.setVisibility(GONE);
        } else {
            floatImage.setVisibility(VISIBLE);
        }
        if (videoCancelListener == null) {
            cancelImage.setVisibility(GONE);
        } else {
            cancelImage.setVisibility(VISIBLE);
        }
        this.addView(view);
        initListener();
    }

    private void initListener() {
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        progressBar.setVisibility(VISIBLE);
                        break;
                    // Stopping and seeking to 0 leaves the player idle at the start, so the next
                    // play click goes through prepare again; polling stops and the icon returns to
                    // play.
                    case Player.STATE_ENDED:
                        player.stop();
                        player.seekTo(0);
                        playImage.setImageResource(R.mipmap.connect_play);
                        handler.removeCallbacksAndMessages(null);
                        break;
                    case Player.STATE_READY:
                        bgImage.setVisibility(GONE);
                        progressBar.setVisibility(GONE);
                    case Player.STATE_IDLE:
                    default:
                        break;
                }
            }
        });
        playImage.setOnClickListener(v -> {
            if (player.isPlaying()) {
                //暂停播放
                playImage.setImageResource(R.mipmap.connect_play);
                player.pause();
                progressBar.setVisibility(GONE);
                handler.removeMessages(UPDATE_VIDEO_PROGRESS);
            } else {
                //开始播放
                playImage.setImageResource(R.mipmap.connect_stop);
                // prepare is skipped while the player is loading; after the end or on a first
                // click it moves the player out of idle.
                if (!player.isLoading()) {
                    player.prepare();
                }
                player.play();
                videoView.setVisibility(VISIBLE);
                handler.sendEmptyMessage(UPDATE_VIDEO_PROGRESS);
            }
        });
        floatImage.setOnClickListener(v -> {
            // Needs both a host activity and a path, and a click while FloatingVideoService
            // already runs starts nothing.
            if (activity == null || videoPath == null) {
                return;
            }
            if (WifiConfigUtils.isServiceWork(activity, FloatingVideoService.class.getName())) {
                return;
            }
            //开启悬浮窗
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                activity.startActivityForResult(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 101);
            } else {
                pausePlay();
                Intent intent = new Intent(activity, FloatingVideoService.class);
                intent.putExtra("videoPath", videoPath);
                activity.startService(intent);
            }
        });
        cancelImage.setOnClickListener(v -> {
            if (videoCancelListener != null) {
                videoCancelListener.cancel();
            }
        });
        playSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling stops during the drag so the thumb isn't pulled back to the playing
                // position.
                handler.removeMessages(UPDATE_VIDEO_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds, the same unit as setMax, so it goes to seekTo as
                // is.
                player.seekTo(seekBar.getProgress());
                handler.sendEmptyMessageDelayed(UPDATE_VIDEO_PROGRESS, 50);
            }
        });
    }

    /**
     * A null path keeps the previous media item and poster but clears the stored path, which
     * disables the float button.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        if (videoPath != null) {
            MediaItem mediaItem = MediaItem.fromUri(videoPath);
            player.setMediaItem(mediaItem);
            // frame(0) makes Glide load the frame at time 0 as the poster, which stays until the
            // player reaches the ready state.
            Glide.with(getContext()).setDefaultRequestOptions(new RequestOptions().frame(0)).load(videoPath).into(bgImage);
        }
    }


    /**
     * A released player can't be prepared again, so this is for when the view is done; clearing
     * the handler stops any pending poll.
     */
    public void stopPlayback() {
        player.stop();
        player.release();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Does nothing unless playing; otherwise the same steps as the pause branch of the play
     * button.
     */
    public void pausePlay() {
        if (player.isPlaying()) {
            playImage.setImageResource(R.mipmap.connect_play);
            player.pause();
            progressBar.setVisibility(GONE);
            handler.removeMessages(UPDATE_VIDEO_PROGRESS);
        }
    }


    public void setVideoCancelListener(VideoCancelListener videoCancelListener) {
        this.videoCancelListener = videoCancelListener;
        if (videoCancelListener == null) {
            cancelImage.setVisibility(GONE);
        } else {
            cancelImage.setVisibility(VISIBLE);
        }
    }

    public void setCardCornerRadius(float cornerRadius) {
        cardView.setRadius(DensityUtils.dp2px(getContext(), cornerRadius));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        if (activity == null) {
            floatImage.setVisibility(GONE);
        } else {
            floatImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Handles only request code 101 from the float button; the same checks run again and the
     * service starts only if overlay permission is now granted.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 101) {
            return;
        }
        if (activity == null || videoPath == null) {
            return;
        }
        if (WifiConfigUtils.isServiceWork(activity, FloatingVideoService.class.getName())) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(activity)) {
            pausePlay();
            Intent intent = new Intent(activity, FloatingVideoService.class);
            intent.putExtra("videoPath", videoPath);
            activity.startService(intent);
        }
    }

    /**
     * Called when the cancel button is clicked; setting a listener also shows that button.
     */
    public interface VideoCancelListener {
        void cancel();
    }
}
