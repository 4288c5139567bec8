/*
 * Registers as the laser sweeper's AreaEditListener, draws the current map, and places the
 * draggable dots once the map reports its rectangle on screen. Saving converts both dots from
 * screen to map coordinates and sends them with setForbidArea. The loading indicator stays up
 * until one of the two callbacks arrives. Success closes the screen; failure keeps it open for
 * another try.
 */
package com.smart.app.activity.device;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.utils.ProgressUtil;
import com.smart.common.device.KYSweeper;
import com.smart.common.device.listener.AreaEditListener;
import com.smart.common.device.sweeper.LaserSweeper;
import com.smart.common.map.MapView;
import com.smart.common.utils.ToastUtil;
import com.smart.common.widget.PointLineView;

/**
 * Draws a forbidden zone on the laser sweeper's map: the two dots of the line are opposite
 * corners of the zone. Saving sends the zone to the robot and closes the screen once it took it.
 */
public class ForbidAreaEditActivity extends BaseToolbarActivity implements AreaEditListener {
    private MapView mapView;
    private PointLineView pointLineView;
    private LaserSweeper laserSweeper;
    /**
     * Becomes true after the first usable rectangle, so later rectangle events do not move dots
     * the user has already dragged.
     */
    private boolean placed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_forbid_area_edit);
        setActivityTitle(getString(R.string.laser_setting_forbid_area));
        mapView = findViewById(R.id.map_view);
        pointLineView = findViewById(R.id.point_line_view);
        laserSweeper = (LaserSweeper) KYSweeper.getInstance().getISweeper();
        laserSweeper.setAreaEditListener(this);
        // The dots start across the middle of the map, once the map has its place on screen.
        LiveEventBus.get("update_point_line_view", RectF.class).observe(this, rect -> {
            // A rectangle of zero width is skipped. Example: left 100 and width 800 give center x
            // 500, left + 200 = 300 and right − 200 = 700.
            if (!placed && rect.width() > 0) {
                placed = true;
                pointLineView.updateLinePosition(rect.centerX(), rect.centerY(), rect.left + rect.width() / 4, rect.right - rect.width() / 4);
                pointLineView.invalidate();
            }
        });
        mapView.drawMapX8(laserSweeper.getCurrentMap().getPoints());
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            Point a = pointLineView.getmPointA(), b = pointLineView.getmPointB();
            ProgressUtil.showLoading(this, "");
            // mapView.toMapPoint turns each dot's screen position into map coordinates before
            // sending.
            laserSweeper.setForbidArea(mapView.toMapPoint(a.x, a.y), mapView.toMapPoint(b.x, b.y));
        });
    }

    @Override
    public void OnAreaEditSuccess() {
        ProgressUtil.hideLoading();
        ToastUtil.showToast(this, getString(R.string.device_save_success));
        finish();
    }

    @Override
    public void OnAreaEditFailed(String code, String msg) {
        ProgressUtil.hideLoading();
        ToastUtil.showToast(this, msg + " " + code);
    }
}
