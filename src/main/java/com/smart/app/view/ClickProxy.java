/*
 * Times each row click with the monotonic clock and forwards it only when a full interval has
 * passed since the last forwarded click.
 */
package com.smart.app.view;

import android.os.SystemClock;
import android.view.View;

import com.yanzhenjie.recyclerview.OnItemClickListener;

/** Passes a row click on, but not a second one within a second of the last (a double tap opens one screen). */
public class ClickProxy implements OnItemClickListener {
    private static final long INTERVAL_MS = 1000;
    private final OnItemClickListener listener;
    /**
     * Starting one interval in the past lets the first click through even just after boot: at now
     * 500, 500 minus -1000 is 1500.
     */
    private long lastClick = -INTERVAL_MS;

    public ClickProxy(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(View view, int adapterPosition) {
        long now = SystemClock.elapsedRealtime();
        // Dropped clicks do not move lastClick, so clicks at 5000, 5600 and 6000 forward the first
        // and third.
        if (now - lastClick < INTERVAL_MS) {
            return;
        }
        lastClick = now;
        listener.onItemClick(view, adapterPosition);
    }
}
