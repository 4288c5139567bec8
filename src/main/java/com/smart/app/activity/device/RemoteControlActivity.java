/*
 * Gives each arrow a touch listener that sends a move mode when pressed and 0 when released or
 * cancelled.
 */
package com.smart.app.activity.device;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;

import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.common.device.KYSweeper;

/**
 * Drives the laser sweeper by hand: the robot moves while an arrow is held and stops when it is
 * let go.
 */
public class RemoteControlActivity extends BaseToolbarActivity {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_remote_control);
        setActivityTitle(getString(R.string.laser_setting_remote_control));
        int[] arrows = {R.id.btn_forward, R.id.btn_backward, R.id.btn_left, R.id.btn_right};
        for (int i = 0; i < arrows.length; i++) {
            // The order in arrows gives forward 1, backward 2, left 3 and right 4; 0 stops the
            // robot.
            int move = i + 1;
            findViewById(arrows[i]).setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KYSweeper.getInstance().getISweeper().setMoveMode(move);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    KYSweeper.getInstance().getISweeper().setMoveMode(0);
                }
                // Returning false leaves the event to the button's own touch handling after this
                // listener.
                return false;
            });
        }
    }
}
