/*
 * A View that draws a dashed line between two endpoints, each marked by a handle drawable, and
 * lets the user drag either handle while the editable attribute is true. Callers place both ends
 * on one horizontal line with updateLinePosition and read them back through getmPointA and
 * getmPointB. A touch-down picks the nearer handle through JudgeStatus. Moves then shift that
 * handle only while the finger is inside a rectangle delivered over LiveEventBus under
 * "update_point_line_view", and touch-up clears the selection. Styled attributes must be read
 * before init, because init falls back to a default drawable and reads the handle size from
 * whatever drawables are set.
 */
package com.smart.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.common.R;

/**
 * 可以移动的圆点的线条
 */
public class PointLineView extends View {

    public static final boolean DEFAULT_EDITABLE = true;

    public static final int DEFAULT_CONTROL_LOCATION = 1;
    /**
     * 控制点位置：左上(LEFT_TOP)或者右上(RIGHT_TOP)
     */
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;

    /**
     * 控制图片的宽高
     */
    private int mDrawableWidth, mDrawableHeight;

    /**
     * 控制点背景的默认颜色
     */
    public static final int DEFAULT_FRAME_COLOR = Color.WHITE;

    /**
     * 控制点背景的默认宽度：单位dp
     */
    public static final int DEFAULT_FRAME_WIDTH = 2;

    /**
     * 两个端点的控制图片
     */
    private Drawable ADrawable, BDrawable;


    /**
     * Dashed stroke paint for the connecting line, built in init.
     */
    private Paint mPaint;
    private Path mPath = new Path();

    /**
     * Handle centres in view pixels; the getters hand out these same objects, so values read
     * through them follow every drag.
     */
    private Point mPointA = new Point();
    private Point mPointB = new Point();

    /**
     * Values of mStatus telling which handle is held; a down that misses both handles stores
     * DEFAULT_MOVING_STATUS (-1) instead.
     */
    public static final int STATUS_INIT = 0;
    public static final int POINTA_CLICK = 1;
    public static final int POINTB_CLICK = 2;


    /**
     * Set on ACTION_DOWN and reset to STATUS_INIT on ACTION_UP; ACTION_MOVE reads it to decide
     * which point to move.
     */
    private int mStatus = STATUS_INIT;

    /**
     * 未点中任何控制点
     */
    private static final int DEFAULT_MOVING_STATUS = -1;

    private int frameColor = DEFAULT_FRAME_COLOR;
    private int frameWidth = DEFAULT_FRAME_WIDTH;

    private boolean isEditable = DEFAULT_EDITABLE;

    private DisplayMetrics metrics;


    /**
     * 按下时图标的上一个位置
     */
    private PointF mPreMovePointF = new PointF();

    /**
     * 按下时图标的当前位置
     */
    private PointF mCurMovePointF = new PointF();

    /**
     * Attributes are read first so init keeps any drawable supplied by the layout and measures it.
     */
    public PointLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttributes(attrs);
        init();
    }

    public PointLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointLineView(Context context) {
        this(context, null);
        metrics = getContext().getResources().getDisplayMetrics();
        init();
    }


    /**
     * Both handles come from the same src attribute, so they always start with the same image. The
     * frame width defaults to 5dp converted to pixels, e.g. 15 px at density 3, and a frameWidth
     * attribute overrides it.
     */
    private void obtainStyledAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.AreaPickerView);
        metrics = getContext().getResources().getDisplayMetrics();
        ADrawable = ta.getDrawable(R.styleable.AreaPickerView_src);
        BDrawable = ta.getDrawable(R.styleable.AreaPickerView_src);
        frameWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
        frameWidth = ta.getDimensionPixelSize(R.styleable.AreaPickerView_frameWidth, frameWidth);
        frameColor = ta.getColor(R.styleable.AreaPickerView_frameColor, DEFAULT_FRAME_COLOR);
        isEditable = ta.getBoolean(R.styleable.AreaPickerView_editable, DEFAULT_EDITABLE);
        // The TypedArray is recycled once every value has been copied out.
        ta.recycle();
    }

    /**
     * Area a dragged handle may move within; it holds null until the first LiveEventBus event
     * arrives.
     */
    RectF rectFMapView = null;

    private void init() {
        /* 虚线间隔宽度 */
        DashPathEffect effect = new DashPathEffect(new float[]{10, 10}, 0);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(frameColor);
        // This second call replaces frameColor, so the line is drawn in the theme color.
        mPaint.setColor(getResources().getColor(R.color.color_theme));
        mPaint.setStrokeWidth(5);
        /* 虚线效果*/
        mPaint.setPathEffect(effect);
        mPaint.setStyle(Paint.Style.STROKE);
        /* 滑块1 */
        if (ADrawable == null)
            ADrawable = getContext().getResources().getDrawable(R.mipmap.rv_map_segmentationbtn);
        /* 滑块2 */
        if (BDrawable == null)
            BDrawable = getContext().getResources().getDrawable(R.mipmap.rv_map_segmentationbtn);

        /* 宽度 */
        mDrawableWidth = ADrawable.getIntrinsicWidth();
        /* 高度 */
        mDrawableHeight = BDrawable.getIntrinsicHeight();
        // The observer is bound to the hosting activity's lifecycle; the cast throws
        // ClassCastException when the view's context is not an AppCompatActivity.
        LiveEventBus.get("update_point_line_view", RectF.class)
                .observe(((AppCompatActivity) getContext()), new Observer<RectF>() {
                    @Override
                    public void onChanged(RectF rectF) {
                        rectFMapView = rectF;
                    }
                });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * 更新两个点的位置
     *
     * @param currentX 中心点x坐标（仅用于日志）
     * @param currentY 线条所在的y坐标
     * @param startX   A点的x坐标
     * @param endX     B点的x坐标
     */
    public void updateLinePosition(float currentX, float currentY, float startX, float endX) {
        // The float arguments are cast to int, which truncates toward zero (12.9 becomes 12). No
        // invalidate is issued, so the new positions show on the next draw.
        Log.i("PointLineView", "centerX    " + currentX + "    centerY   " + currentY
                + "  minX   " + startX + "  maxX   " + endX);
        mPointA.x = (int) startX;
        mPointA.y = (int) currentY;
        mPointB.x = (int) endX;
        mPointB.y = (int) currentY;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when editing is disabled.
        if (isEditable) {
            mPath.reset();
            mPath.moveTo(mPointA.x, mPointA.y);
            mPath.lineTo(mPointB.x, mPointB.y);
            canvas.drawPath(mPath, mPaint);
            // Bounds are centred on the point using integer halves, so an odd width such as 45
            // gives a half of 22 and a drawn span of 44 px.
            ADrawable.setBounds(mPointA.x - mDrawableWidth / 2, mPointA.y - mDrawableHeight / 2
                    , mPointA.x + mDrawableWidth / 2, mPointA.y + mDrawableHeight / 2);
            ADrawable.draw(canvas);
            BDrawable.setBounds(
                    mPointB.x - mDrawableWidth / 2, mPointB.y - mDrawableHeight / 2
                    , mPointB.x + mDrawableWidth / 2, mPointB.y + mDrawableHeight / 2);
            BDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = 0;
        // When not editable, touches go to the default View handling and no handle can be grabbed.
        if (!isEditable) {
            return super.onTouchEvent(event);
        }
        action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:

                // A move is applied only when it lands inside rectFMapView; otherwise the handle
                // stays at its last accepted position.
                if (mStatus == POINTA_CLICK) {
                    float x = event.getX();
                    float y = event.getY();

                    if (rectFMapView.contains(x, y)) {
                        mPointA.x = (int) (x);
                        mPointA.y = (int) (y);
                    }
                } else if (mStatus == POINTB_CLICK) {
                    float x = event.getX();
                    float y = event.getY();

                    if (rectFMapView.contains(x, y)) {
                        mPointB.x = (int) (x);
                        mPointB.y = (int) (y);
                    }
                } else {
                    // No handle is held, so the move is consumed without a redraw.
                    return true;
                }
                invalidate();

                mPreMovePointF.set(mCurMovePointF);
                break;
            // Lifting the finger releases the handle and redraws.
            case MotionEvent.ACTION_UP:
                mStatus = STATUS_INIT;
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                mStatus = JudgeStatus(event.getX(), event.getY());
                break;
        }
        // Returning true for the down event is what keeps the following move and up events coming
        // to this view.
        return true;
    }

    /**
     * The hit radius is half the smaller drawable side plus 50 px, e.g. a 60×40 drawable gives
     * min(30, 20) + 50 = 70 px. A is tested first, so a touch within reach of both handles selects
     * A.
     */
    private int JudgeStatus(float x, float y) {
        PointF fL = new PointF(x, y);
        if (distance4PointF(fL, new PointF(mPointA)) < Math.min(mDrawableWidth / 2, mDrawableHeight / 2) + 50) {
            return POINTA_CLICK;
        } else if (distance4PointF(fL, new PointF(mPointB)) < Math.min(mDrawableWidth / 2, mDrawableHeight / 2) + 50) {
            return POINTB_CLICK;
        }
        return DEFAULT_MOVING_STATUS;
    }

    /**
     * Straight-line distance between the two points.
     */
    private float distance4PointF(PointF pF1, PointF pF2) {
        float disX = pF2.x - pF1.x;
        float disY = pF2.y - pF1.y;
        return (float) Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * Returns the live point, not a copy.
     */
    public Point getmPointA() {
        return mPointA;
    }

    public Point getmPointB() {
        return mPointB;
    }
}
