// Stand-in for the zcw ToggleButton view (com.zcw.togglebutton): an on/off switch.
package com.zcw.togglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tap flips the switch and tells the listener, until the app sets its own click listener;
 * toggleOn/toggleOff also tell the listener, setToggleOn/setToggleOff only change the state.
 */
public class ToggleButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int onColor;
    private final int offColor;
    private boolean toggleOn;
    private OnToggleChanged onToggleChanged;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, com.smart.app.R.styleable.ToggleButton);
        onColor = a.getColor(com.smart.app.R.styleable.ToggleButton_tbOnColor, 0xff4cd964);
        offColor = a.getColor(com.smart.app.R.styleable.ToggleButton_tbOffColor, 0xffbdbdbd);
        a.recycle();
        setOnClickListener(v -> setToggle(!toggleOn, true));
        setStateDescription("off");
    }

    public void toggleOn() {
        setToggle(true, true);
    }

    public void toggleOff() {
        setToggle(false, true);
    }

    public void setToggleOn() {
        setToggle(true, false);
    }

    public void setToggleOff() {
        setToggle(false, false);
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.onToggleChanged = onToggleChanged;
    }

    private void setToggle(boolean on, boolean notify) {
        toggleOn = on;
        setStateDescription(on ? "on" : "off");
        // The knob is redrawn at once at its end, while the zcw view slides it there with an
        // animation.
        invalidate();
        if (notify && onToggleChanged != null) onToggleChanged.onToggle(on);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(toggleOn ? onColor : offColor);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(0xffffffff);
        canvas.drawCircle(toggleOn ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
