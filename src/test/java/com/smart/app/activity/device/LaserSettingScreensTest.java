/*
 * Each test builds one screen that the laser settings open, after LaserPanel.sweeper has prepared
 * the robot. It drives the screen as a user would and checks the effect on the robot's data
 * points, its timer list, or the views. Every action is followed by a main-looper drain so
 * callbacks and posted updates have run before the assertions.
 */
package com.smart.app.activity.device;

import static com.smart.app.activity.device.LaserPanel.dp;
import static com.smart.app.activity.device.LaserPanel.idle;
import static com.smart.app.activity.device.LaserPanel.tap;
import static com.smart.app.activity.device.LaserPanel.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.app.R;
import com.smart.common.map.MapView;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.TimerTask;
import com.zcw.togglebutton.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The screens the laser sweeper's settings open (C-J36): schedules, quiet hours, remote, records, consumables. */
@RunWith(RobolectricTestRunner.class)
public class LaserSettingScreensTest {

    @Before
    public void open() {
        LaserPanel.sweeper();
    }

    @Test
    public void addsAndSwitchesASchedule() {
        ScheduleActivity a = LaserPanel.start(ScheduleActivity.class, new Intent());
        tap(a, R.id.btn_add);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time 7:05 must appear zero-padded as "07:05" in the first row.
        picker.updateTime(7, 5);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        View row = ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("07:05", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        ((ToggleButton) row.findViewById(R.id.tgl_enable)).toggleOff();
        idle();
        // Starts at -1 so the test fails if the callback never runs.
        int[] status = {-1};
        TuyaHomeSdk.getTimerInstance().getTimerList("task01", LaserPanel.LASER, TimerDeviceTypeEnum.DEVICE, new ITuyaDataCallback<TimerTask>() {
            @Override
            public void onSuccess(TimerTask task) {
                status[0] = task.getTimerList().get(0).getStatus();
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        idle();
        assertEquals(0, status[0]);
    }

    @Test
    public void switchesDoNotDisturb() {
        NoDisturbActivity a = LaserPanel.start(NoDisturbActivity.class, new Intent());
        tap(a, R.id.tgl_no_disturb);
        assertEquals(true, dp("113"));
    }

    @Test
    public void drivesWhileAnArrowIsHeld() {
        RemoteControlActivity a = LaserPanel.start(RemoteControlActivity.class, new Intent());
        View forward = a.findViewById(R.id.btn_forward);
        long now = SystemClock.uptimeMillis();
        // Down and up use the same time and point (5, 5). Holding the arrow must send "forward" to
        // data point 111, and releasing it must send "stop".
        forward.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        assertEquals("forward", dp("111"));
        forward.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals("stop", dp("111"));
    }

    @Test
    public void listsRecordsAndShowsTheirMap() {
        LaserSweeperCleanRecordActivity a = LaserPanel.start(LaserSweeperCleanRecordActivity.class, new Intent());
        View row = ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        // The first record is shown as area with one decimal place and minutes. Tapping the row
        // must load its map so the map view is no longer empty.
        assertEquals("86.0㎡ in 41 min", ((TextView) row.findViewById(R.id.tv_record_info)).getText().toString());
        row.performClick();
        idle();
        assertFalse(((MapView) a.findViewById(R.id.map_view)).isEmpty());
    }

    @Test
    public void resetsAConsumable() {
        ConsumablesActivityS31 a = LaserPanel.start(ConsumablesActivityS31.class, new Intent());
        // Resetting the filter takes its shown life from 40% to 100% without waiting for a report
        // from the robot.
        assertEquals("40% left", text(a, R.id.tv_filter));
        tap(a, R.id.btn_reset_filter);
        assertEquals("100% left", text(a, R.id.tv_filter));
    }
}
