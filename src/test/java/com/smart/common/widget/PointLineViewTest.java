/*
 * A Robolectric check of PointLineView's touch handling: the view gets a line and a 400 by 400 map
 * area posted on LiveEventBus, then receives raw touch events. The assertions show that a gesture
 * moves only the dot it started on, that a move leaving the area is dropped, and that a gesture
 * starting away from both dots moves nothing.
 */
package com.smart.common.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The two dots of the line are dragged one at a time, and only within the map's area. */
@RunWith(RobolectricTestRunner.class)
public class PointLineViewTest {

    @Test
    public void dragsTheDotTouchedWithinTheMapArea() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PointLineView view = new PointLineView(activity, null);
        activity.setContentView(view);
        view.updateLinePosition(175, 200, 50, 300);
        // The area is posted after the line is set, and idleMainLooper runs what the post queued
        // on the main looper, so the area is in place before the first touch.
        LiveEventBus.get("update_point_line_view", RectF.class).post(new RectF(0, 0, 400, 400));
        ShadowLooper.idleMainLooper();

        touch(view, MotionEvent.ACTION_DOWN, 60, 210);
        touch(view, MotionEvent.ACTION_MOVE, 80, 250);
        // x = 500 lies outside the 0..400 area posted above, so this move is dropped and A stays
        // at (80, 250), as the next assertions check.
        touch(view, MotionEvent.ACTION_MOVE, 500, 250);
        touch(view, MotionEvent.ACTION_UP, 500, 250);
        assertEquals(new Point(80, 250), view.getmPointA());
        assertEquals(new Point(300, 200), view.getmPointB());

        // (200, 50) is near neither dot, so the move that follows drags nothing and both dots keep
        // the positions from the first gesture.
        touch(view, MotionEvent.ACTION_DOWN, 200, 50);
        touch(view, MotionEvent.ACTION_MOVE, 300, 200);
        assertEquals(new Point(80, 250), view.getmPointA());
        assertEquals(new Point(300, 200), view.getmPointB());
    }

    /**
     * Builds a single-pointer event whose down time and event time are both now, with meta state
     * 0, and calls onTouchEvent directly, so no parent interception or dispatch is involved.
     */
    private static void touch(PointLineView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
