/*
 * Draws a horizontal progress bar split into stepCount equal segments separated by an 11 dp gap,
 * with stepText written above the segment of the current step. Step count, current step and label
 * come from XML attributes, and only the count can be changed later, through setStepCount, which
 * redraws. The label's height is measured once in init and sets the view height and the vertical
 * position of both the text and the lines.
 */
package com.smart.config.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.smart.app.R;
import com.smart.common.utils.DensityUtils;

public class ConfigStepView extends View {
    private int width;
    /**
     * Height of stepText's bounds, fixed in init; it is the text baseline and the offset for the
     * line below it.
     */
    private int textHeight;
    /**
     * One-based: step n puts the label over segment n-1, and 0 marks no step as current, so no
     * label is drawn and every segment is inactive.
     */
    private int curStep;
    private int stepCount;
    private String stepText;
    private TextPaint textPaint;
    private Paint linePaint;

    public ConfigStepView(Context context) {
        super(context);
        init(context, null);
    }

    public ConfigStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ConfigStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The styled attributes are read only when attrs is given. The paints and textHeight are set
     * up either way, and a missing label counts as an empty one.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.configStepView);
            stepCount = typedArray.getInt(R.styleable.configStepView_csv_stepCount, 0);
            curStep = typedArray.getInt(R.styleable.configStepView_csv_curStep, 0);
            stepText = typedArray.getString(R.styleable.configStepView_csv_stepText);
            typedArray.recycle();
        }
        if (stepText == null) {
            stepText = "";
        }

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(getResources().getColor(R.color.color_theme));
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), 12));
        textPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.lexend_medium));
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(getResources().getColor(R.color.color_theme));
        linePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2));

        Rect textRect = new Rect();
        textPaint.getTextBounds(stepText, 0, stepText.length(), textRect);
        textHeight = textRect.height();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is taken from the spec whatever its mode; height leaves 6 dp under the text for
        // the 2 dp line drawn 4 dp below the baseline.
        int height = textHeight + DensityUtils.dp2px(getContext(), 6);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning on zero also keeps the division below from dividing by zero.
        if (stepCount == 0) {
            return;
        }
        int gap = DensityUtils.dp2px(getContext(), 11);
        // Integer division drops the remainder: 1000 px, 4 steps and an 11 px gap give (1000 - 33)
        // / 4 = 241, so segment i starts at 252 * i.
        int itemWidth = (width - gap * (stepCount - 1)) / stepCount;

        for (int i = 0; i < stepCount; i++) {
            if (curStep == i + 1) {
                canvas.drawText(stepText, itemWidth * i + i * gap, textHeight, textPaint);
            }
            // Segments up to and including the current step take the theme color and later ones
            // the fixed inactive color; with curStep 2 of 4, segments 0 and 1 are colored.
            if (curStep < i + 1) {
                linePaint.setColor(0xFFD8D8D8);
            } else {
                linePaint.setColor(getResources().getColor(R.color.color_theme));
            }
            // Each end is pulled in 1 dp, half the stroke width, so the round caps stay inside the
            // segment.
            canvas.drawLine(itemWidth * i + i * gap + DensityUtils.dp2px(getContext(), 1), textHeight + DensityUtils.dp2px(getContext(), 4),
                    itemWidth * (i + 1) + i * gap - DensityUtils.dp2px(getContext(), 1), textHeight + DensityUtils.dp2px(getContext(), 4), linePaint);
        }
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
        invalidate();
    }
}
