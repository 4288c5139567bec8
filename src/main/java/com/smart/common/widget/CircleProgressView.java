/*
 * Draws a full track ring and, over it, an arc whose sweep is current's share of max. The setters
 * redraw at once, and startAnimProgress drives setCurrent through a ValueAnimator. All state is
 * plain fields that onDraw reads.
 */
package com.smart.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled clockwise from the top by current / max (max 100 until set). */
public class CircleProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int current;
    private int max = 100;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings are 8 dp wide, converted with the display density.
        float width = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(width);
        trackPaint.setColor(Color.parseColor("#E6E9EB"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        // The round cap gives the progress arc rounded ends.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF7B2A"));
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    public void setCurrent(int current, int max) {
        // max is set before setCurrent, so the single redraw sees both values.
        this.max = max;
        setCurrent(current);
    }

    /** Sweeps from 0 to the given value in the given milliseconds. */
    public void startAnimProgress(int target, int duration) {
        if (animator != null) {
            // Cancelling the running animation keeps two animators from setting current in turn.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(duration);
        // Each frame goes through setCurrent, so max is left as it was.
        animator.addUpdateListener(a -> setCurrent((int) a.getAnimatedValue()));
        animator.start();
    }

    /** The colour of the filled part of the ring. */
    public void setBgColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the whole stroke inside the view's bounds.
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // A max of zero or below draws only the track, which also avoids dividing by zero.
        if (max > 0) {
            // Minus 90 degrees is the top, and the value is clamped to max. For example, 30 of 120
            // sweeps 90 degrees, and 150 of 100 draws a full circle.
            canvas.drawArc(oval, -90, 360f * Math.min(current, max) / max, false, progressPaint);
        }
    }
}
