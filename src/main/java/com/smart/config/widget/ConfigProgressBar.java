/*
 * One Runnable on a main-looper Handler drives the bar. Each tick adds one percent and reposts
 * itself at the current period, and attaching to or detaching from the window starts or stops the
 * chain. target and period hold the fast phase; when progress reaches target they fall back to 100
 * and DEFAULT_PERIOD. onDraw paints a grey track with a fill of progress percent of the width.
 */
package com.smart.config.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.smart.app.R;

/**
 * The pairing progress bar, which is also the pairing screen's timeout: once shown it climbs by
 * itself, one percent every DEFAULT_PERIOD ms (two minutes in all, longer than the activators'
 * own timeouts). setPeriodAndProgress hurries it to a step's mark, after which it goes on at the
 * slow pace. At 100 the listener is called, unless the bar was set to error first.
 */
public class ConfigProgressBar extends View {
    private static final int DEFAULT_PERIOD = 1200;
    /**
     * The main looper makes ticks, redraws and onFinish all run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    /**
     * Where the fast phase ends; 100 means the slow default pace.
     */
    private int target = 100;
    private int period = DEFAULT_PERIOD;
    private boolean error;
    private ProgressListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            progress++;
            invalidate();
            // Not reposted at 100. Since nothing lowers progress, onFinish runs at most once.
            if (progress >= 100) {
                if (listener != null) listener.onFinish();
                return;
            }
            // Example: at 30 after setPeriodAndProgress(100, 50), ticks come every 100 ms until
            // 50, then every 1200 ms.
            if (progress >= target) {
                period = DEFAULT_PERIOD;
                target = 100;
            }
            handler.postDelayed(this, period);
        }
    };

    public ConfigProgressBar(Context context) {
        super(context);
    }

    public ConfigProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    /** Moves on one percent every period ms up to progress. */
    public void setPeriodAndProgress(int period, int progress) {
        // Ignored after an error or at 100, so a late step cannot restart a stopped bar.
        if (error || this.progress >= 100) return;
        this.period = period;
        // Always at least one step ahead: with progress 40 and a requested 20, the target becomes
        // 41.
        this.target = Math.max(progress, this.progress + 1);
        // Removed first so only one tick chain runs, with the new period counting from this call.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, period);
    }

    public int getProgress() {
        return progress;
    }

    /** Stops the bar and shows it in the error colour. */
    public void setIsError() {
        error = true;
        stopTimer();
        invalidate();
    }

    public boolean isError() {
        return error;
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes with the saved period and target after reattaching; a failed or finished bar
        // stays still.
        if (!error && progress < 100) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, period);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives both bars fully rounded ends.
        float r = getHeight() / 2f;
        paint.setColor(0xFFD8D8D8);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        paint.setColor(getResources().getColor(error ? R.color.color_d55859 : R.color.color_theme));
        // For example, 30 percent of a 300 px bar fills 90 px, drawn in the error colour once
        // setIsError has been called.
        canvas.drawRoundRect(0, 0, getWidth() * progress / 100f, getHeight(), r, r, paint);
    }

    /** Called when the bar reaches 100. */
    public interface ProgressListener {
        void onFinish();
    }
}
