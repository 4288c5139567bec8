/*
 * A ViewPager with a noScroll flag that defaults to false. Both touch entry points check the flag
 * on every event, so a change takes effect with the next touch.
 */
package com.smart.app.view.rtlviewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping can be turned off (setNoScroll(true)); pages still change by setCurrentItem. */
public class RtlViewPager extends ViewPager {
    private boolean noScroll;

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noScroll set this returns false, so the pager never takes a gesture away from its
        // child views and a swipe cannot start a page drag.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With noScroll set the pager reports the touch as not handled, so ViewPager's drag code
        // never runs and the event goes back to the parent.
        return !noScroll && super.onTouchEvent(ev);
    }
}
