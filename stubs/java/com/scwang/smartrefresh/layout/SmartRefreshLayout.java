// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): pull-to-refresh around one content view, no header drawn.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A refresh starts when the content, already at its top, is pulled down far enough, or on
 * {@link #autoRefresh()}; the listener then runs on the main thread, and the refresh lasts until
 * {@link #finishRefresh()}.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final float triggerDistance;
    private OnRefreshListener onRefreshListener;
    private boolean enableHeaderTranslationContent = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float pull;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * XML attributes reach only FrameLayout; the library's own refresh attributes are not read.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    /** Whether the content follows the finger while it is pulled down. */
    @Override
    public RefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        enableHeaderTranslationContent = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(@NonNull OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    /** Starts a refresh unless one runs; the listener is called on the next main-loop turn. */
    @Override
    public boolean autoRefresh() {
        if (refreshing) return false;
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // This only clears the flag: no header closes and the content does not move, unlike the
        // library, which animates the refresh to its end.
        refreshing = false;
        return this;
    }

    private void startRefresh() {
        refreshing = true;
        handler.post(() -> {
            if (refreshing && onRefreshListener != null) onRefreshListener.onRefresh(this);
        });
    }

    private boolean contentCanScrollUp() {
        View content = getChildAt(0);
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
                && ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && !contentCanScrollUp()) dragging = true;
                if (dragging) {
                    pull = Math.max(0, ev.getY() - downY) / 2;
                    View content = getChildAt(0);
                    if (enableHeaderTranslationContent && content != null) content.setTranslationY(pull);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    View content = getChildAt(0);
                    // The content snaps straight back even when a refresh starts; the library
                    // keeps its header open while refreshing.
                    if (content != null) content.setTranslationY(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull >= triggerDistance) startRefresh();
                    pull = 0;
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
