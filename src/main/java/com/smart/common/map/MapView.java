/*
 * Keeps its own copy of the points and works out their bounding box and a cell size that fits the
 * view. It then paints one filled square per point in that frame. The frame is recomputed on each
 * new map and on each size change, and toMapPoint turns a touch back into a cell through the same
 * frame.
 */
package com.smart.common.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a sweeper map: each point is a square cell, 8 px wide at most, centred in the view. A z
 * of 1 is a wall or obstacle, a negative z the robot's path, any other value cleaned floor. Each
 * time the map is placed, its bounds in view coordinates are posted as "update_point_line_view"
 * (the area a PointLineView may be dragged within).
 */
public class MapView extends View {
    public static final int CELL = 8;
    public static final int WALL = 1;
    public static final int PATH = -1;

    private final List<AreaBean> points = new ArrayList<>();
    private final Paint paint = new Paint();
    private final RectF mapRect = new RectF();
    /**
     * minX, minY and cell form the frame shared by place, onDraw and toMapPoint; they keep their
     * last values when an empty map arrives.
     */
    private int minX, minY;
    private float cell = CELL;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void drawMapX8(List<AreaBean> list) {
        points.clear();
        // The list is copied, so later changes to the caller's list do not reach the drawing.
        points.addAll(list);
        place();
        invalidate();
    }

    public boolean isEmpty() {
        return points.isEmpty();
    }

    /** The map cell under a point of the view (z is 0). */
    public AreaBean toMapPoint(float viewX, float viewY) {
        // Inverts the drawing transform: with cell 4, mapRect.left 0 and minX 20, a touch at viewX
        // 10 lands in cell x 22.
        return new AreaBean(minX + (int) ((viewX - mapRect.left) / cell), minY + (int) ((viewY - mapRect.top) / cell), 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    private void place() {
        // An empty map leaves the old frame and posts nothing.
        if (points.isEmpty()) {
            return;
        }
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (AreaBean p : points) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        int spanX = maxX - minX + 1, spanY = maxY - minY + 1;
        cell = CELL;
        if (getWidth() > 0 && getHeight() > 0) {
            // The cell shrinks to fit but never grows past 8 px: for a 400 x 300 view and a 100 x
            // 50 map it is min(8, 4, 6) = 4. Before layout the size is 0, so 8 is kept until
            // onSizeChanged calls place again.
            cell = Math.min(CELL, Math.min(getWidth() / (float) spanX, getHeight() / (float) spanY));
        }
        // Centres the map: in that example, left is (400 - 400) / 2 = 0 and top is (300 - 200) / 2
        // = 50.
        float left = (getWidth() - spanX * cell) / 2, top = (getHeight() - spanY * cell) / 2;
        mapRect.set(left, top, left + spanX * cell, top + spanY * cell);
        LiveEventBus.get("update_point_line_view", RectF.class).post(new RectF(mapRect));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (AreaBean p : points) {
            paint.setColor(p.getZ() == WALL ? Color.DKGRAY : p.getZ() < 0 ? Color.parseColor("#FF9800") : Color.parseColor("#90CAF9"));
            float l = mapRect.left + (p.getX() - minX) * cell, t = mapRect.top + (p.getY() - minY) * cell;
            canvas.drawRect(l, t, l + cell, t + cell, paint);
        }
    }
}
