/*
 * RelativeLayout that, while child clicks are switched off, keeps every touch from reaching its
 * children.
 */
package com.smart.app.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** A layout whose children can be kept from taking touches, e.g. while a request runs. */
public class ChildClickRelativeLayout extends RelativeLayout {
    private boolean childClick = true;

    public ChildClickRelativeLayout(Context context) {
        super(context);
    }

    public ChildClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildClick(boolean childClick) {
        this.childClick = childClick;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts the whole gesture. It goes to this layout's own onTouchEvent,
        // so no child gets taps while childClick is false.
        return !childClick || super.onInterceptTouchEvent(ev);
    }
}
