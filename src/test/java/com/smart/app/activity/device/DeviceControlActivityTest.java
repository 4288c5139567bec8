/*
 * Drives DeviceControlActivity for the E20 and E25S robots held by GyroScreens. Each test opens a
 * panel, taps views or dialog views, then reads the points the panel wrote with dp and pushes
 * robot reports with report. open dismisses the dialogs shown on opening, so the firmware test
 * calls screens.panel directly. close releases every screen opened through screens after each
 * test. The timer tests use TuyaHomeSdk's timer instance both to seed schedules and to read back
 * what the schedule dialog saved.
 */
package com.smart.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.smart.app.activity.device.GyroScreens.E20;
import static com.smart.app.activity.device.GyroScreens.E25S;
import static com.smart.app.activity.device.GyroScreens.dismissDialogs;
import static com.smart.app.activity.device.GyroScreens.dp;
import static com.smart.app.activity.device.GyroScreens.idle;
import static com.smart.app.activity.device.GyroScreens.report;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.R;
import com.smart.app.device.maincontrol.SmartDeviceHelper;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.liveevent.LiveEventKey;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.TuyaStandIn;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.OTAErrorMessageBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The gyroscope robot's panel (C-J1 to C-J14) on the stand-in's E20 and E25S robots. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlActivityTest {
    /**
     * Keeps every panel opened through it, so that close can release them all after each test.
     */
    private final GyroScreens screens = new GyroScreens();
    private DeviceControlActivity a;

    /**
     * Dismisses every dialog shown on opening, so a later getLatestDialog returns one the test
     * itself opened.
     */
    private void open(String devId) {
        a = screens.panel(devId);
        dismissDialogs();   // the firmware offer of the E20
    }

    @After
    public void close() {
        screens.closeAll();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Both click helpers idle after the click, so commands and redraws have run before the
     * asserts.
     */
    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void panelShowsTheRobotAndFollowsItsReports() {
        open(E20);
        assertEquals("Living Room Vacuum", text(R.id.tv_device_name));
        assertEquals("Charging", text(R.id.tv_device_status));
        assertEquals(View.GONE, a.findViewById(R.id.r_clean_area).getVisibility());
        // Point 101 reported as CLEANING shows as Cleaning, and 12 on point 107 shows unchanged as
        // "12".
        report(E20, "101", "CLEANING");
        report(E20, "107", 12);
        assertEquals("Cleaning", text(R.id.tv_device_status));
        assertEquals("12", text(R.id.tv_clean_time));
    }

    @Test
    public void cleanStartsWhenIdleAndStopsWhenCleaning() {
        open(E20);
        // From charging, clean writes clean_auto to point 102. Once the robot reports 112 as "1"
        // and 101 as CLEANING the button reads Pause, and a second tap writes "0" to point 112
        // instead.
        click(R.id.rClean);
        assertEquals("clean_auto", dp(E20, "102"));
        report(E20, "112", "1");
        report(E20, "101", "CLEANING");
        assertEquals("Pause", text(R.id.tv_clean_status));
        click(R.id.rClean);
        assertEquals("0", dp(E20, "112"));
        assertEquals("Clean", text(R.id.tv_clean_status));
    }

    @Test
    public void cleanTappedBeforeAnyReportStartsTheChargingRobot() {
        TuyaStandIn.signIn("1", "me@example.com");
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(E20);
        SmartDeviceHelper.getInstance().initAllDevice(Collections.singletonList(bean));
        LiveEventBus.get("current_device", DeviceBean.class).post(bean);
        // Built by hand with create, start and resume, and clicked before any report; clean must
        // then write CLEANING to point 101. The controller is destroyed here because it was not
        // opened through screens.
        ActivityController<DeviceControlActivity> c = Robolectric.buildActivity(DeviceControlActivity.class).create().start().resume();
        c.get().findViewById(R.id.rClean).performClick();
        idle();
        assertEquals("CLEANING", dp(E20, "101"));
        c.destroy();
    }

    @Test
    public void aRobotWithoutCleanTimeOpensWithZero() {
        // Removing point 107 from the stored bean before opening makes the clean time show 0.
        TuyaHomeSdk.getDataInstance().getDeviceBean(E20).getDps().remove("107");
        open(E20);
        assertEquals("0", text(R.id.tv_clean_time));
        assertEquals("Charging", text(R.id.tv_device_status));
    }

    @Test
    public void cleanWakesASleepingE20() {
        open(E20);
        // Even after the robot reports clean_wall and Sleep, clean still writes clean_auto.
        report(E20, "102", "clean_wall");
        report(E20, "101", "Sleep");
        click(R.id.rClean);
        assertEquals("clean_auto", dp(E20, "102"));
    }

    @Test
    public void dockIsRefusedWhileChargingAndSentOtherwise() {
        open(E20);
        // While charging, dock only shows a toast; once the robot is cleaning, dock writes
        // find_sta to point 102.
        click(R.id.r_charge);
        assertEquals("The robot is already charging.", ShadowToast.getTextOfLatestToast());
        report(E20, "101", "CLEANING");
        click(R.id.r_charge);
        assertEquals("find_sta", dp(E20, "102"));
    }

    @Test
    public void spotModeBlocksTheSuctionSetting() {
        open(E20);
        report(E20, "101", "CLEANING");
        click(R.id.r_clean_spot);
        assertEquals("clean_spot", dp(E20, "102"));
        // The dialog count is taken before tapping suction; the same count afterwards shows that
        // in spot mode the tap opens no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(R.id.iv_suck);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void edgeCleaningLightsTheEdgeButton() {
        open(E20);
        // Edge writes clean_wall to point 102 and switches the edge icon to rv_home_edge_ing.
        click(R.id.iv_edge);
        assertEquals("clean_wall", dp(E20, "102"));
        assertEquals(R.mipmap.rv_home_edge_ing,
                shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_edge)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void holdingAnArrowDrivesUntilReleased() {
        open(E20);
        View up = a.findViewById(R.id.iv_up);
        // The arrow is held with ACTION_DOWN and released 100 ms later with ACTION_UP. The down
        // writes MoveForward to point 105, and the release writes stop.
        long t = SystemClock.uptimeMillis();
        up.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        assertEquals("MoveForward", dp(E20, "105"));
        up.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals("stop", dp(E20, "105"));
    }

    @Test
    public void suctionLevelIsSentAndTheTickFollowsTheRobot() {
        open(E20);
        click(R.id.iv_suck);
        // Level 3 is sent as FANMAX on point 104, and the dialog moves its tick to level 3 and
        // hides level 2's.
        clickInDialog(R.id.r_level3);
        assertEquals("FANMAX", dp(E20, "104"));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_level3).getVisibility());
        assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_level2).getVisibility());
    }

    @Test
    public void waterOutputNeedsTheWaterBox() {
        open(E25S);
        // The water row shows on E25S, and level 1 writes low to point 20. After point 121 reports
        // false, the next tap shows the tank warning.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_water).getVisibility());
        click(R.id.iv_water);
        assertEquals("Water output", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_level_title)).getText().toString());
        clickInDialog(R.id.r_level1);
        assertEquals("low", dp(E25S, "20"));
        ShadowDialog.getLatestDialog().dismiss();
        report(E25S, "121", false);
        click(R.id.iv_water);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_warming_content);
        assertEquals("Please put the water tank in first.", content.getText().toString());
    }

    /**
     * Reads a device's task01 timers from the SDK. The list is filled in the callback, so idle
     * runs before returning; an error leaves the list empty.
     */
    private List<Timer> timers(String devId) {
        List<Timer> out = new ArrayList<>();
        TuyaHomeSdk.getTimerInstance().getTimerList("task01", devId, TimerDeviceTypeEnum.DEVICE, new ITuyaDataCallback<TimerTask>() {
            @Override
            public void onSuccess(TimerTask task) {
                out.addAll(task.getTimerList());
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        idle();
        return out;
    }

    /**
     * Gives the dialog 20 steps of 600 ms of main-looper time, then measures and lays out the list
     * at 1000 by 2000 so that getChildAt returns bound rows.
     */
    private RecyclerView openSchedules() {
        click(R.id.iv_order);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void schedulesCreateTheMissingWeekdaysOnceEachAndListThemFromSunday() {
        open(E20);
        // Adds three timers: two with loops 0000001 and one with 0100000, covering two days.
        // Opening the dialog creates the 5 missing days, so 3 + 5 = 8 timers exist, with 7 rows.
        // Sunday is a created row at 09:00, and Monday keeps the 10:30 that was added.
        for (String loop : new String[]{"0000001", "0000001", "0100000"}) {
            TuyaHomeSdk.getTimerInstance().addTimer(new TuyaTimerBuilder.Builder().taskName("task01").devId(E20)
                    .deviceType(TimerDeviceTypeEnum.DEVICE).actions("{\"dps\":{\"102\":\"clean_auto\"},\"time\":\"10:30\"}")
                    .loops(loop).status(1).build(), new IResultCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(String code, String error) {
                }
            });
        }
        idle();
        RecyclerView list = openSchedules();
        assertEquals(8, timers(E20).size());
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Sunday", ((TextView) list.getChildAt(0).findViewById(R.id.tv_timer_week)).getText().toString());
        assertEquals("Monday", ((TextView) list.getChildAt(1).findViewById(R.id.tv_timer_week)).getText().toString());
        assertEquals("09:00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_timer_time)).getText().toString());
        assertEquals("10:30", ((TextView) list.getChildAt(1).findViewById(R.id.tv_timer_time)).getText().toString());
    }

    @Test
    public void aScheduleTimeIsChangedAndItsSwitchTurnsItOn() {
        open(E20);
        RecyclerView list = openSchedules();
        // Row 0 (Sunday, loops 1000000) is set to 7 hours 5 minutes and saved as "7:5", with no
        // padding, and status 1. The list is then taken from a fresh openSchedules, and row 1's
        // switch must set the 0100000 timer's status to 1.
        list.getChildAt(0).performClick();
        TimePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.timepicker);
        picker.setHour(7);
        picker.setMinute(5);
        clickInDialog(R.id.btn_update);
        Timer sunday = null;
        for (Timer t : timers(E20)) {
            if (t.getLoops().equals("1000000")) sunday = t;
        }
        assertEquals("7:5", sunday.getTime());
        assertEquals(1, sunday.getStatus());
        list = openSchedules();
        list.getChildAt(1).findViewById(R.id.tgl_timer).performClick();
        idle();
        for (Timer t : timers(E20)) {
            if (t.getLoops().equals("0100000")) assertEquals(1, t.getStatus());
        }
    }

    @Test
    public void firmwareIsOfferedOnOpeningAndUpgradedWithProgress() {
        // Uses screens.panel instead of open so the firmware offer stays shown; confirming it
        // gives the updated toast and closes the dialog.
        a = screens.panel(E20);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("New firmware version:1.1.0", ((TextView) offer.findViewById(R.id.tv_verNew)).getText().toString());
        offer.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("The firmware was updated.", ShadowToast.getTextOfLatestToast());
        assertFalse(offer.isShowing());
    }

    @Test
    public void anUpgradeFailureWithTextIsToldNotCrashed() {
        open(E20);
        // An UPGRADE_FAILED_WITH_TEXT event carrying an OTAErrorMessageBean must end in the failed
        // toast.
        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class).post(new LiveDataMsgEvent("ota_upgrade",
                LiveEventKey.OtaUpgrade.UPGRADE_FAILED_WITH_TEXT, new OTAErrorMessageBean("Update", "Low battery"), "", "OTA_FAILED"));
        idle();
        assertEquals("The firmware update failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineAndFaultsAreAlerted() {
        open(E20);
        // Point 17 reported as 2 shows the bumper fault as the status and a Robot alert dialog.
        // After that dialog is dismissed, going offline shows the offline status and a dialog
        // whose OK finishes the panel.
        report(E20, "17", 2);
        assertEquals("The bumper is stuck. Please check it.", text(R.id.tv_device_status));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Robot alert", ((TextView) alert.findViewById(R.id.tv_warming_title)).getText().toString());
        alert.dismiss();
        TuyaStandIn.setOnline(E20, false);
        idle();
        assertEquals("The device is offline", text(R.id.tv_device_status));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuOpensTheDeviceSettingsWithTheDevice() {
        open(E20);
        click(R.id.iv_menu);
        // The menu starts DeviceInfoActivity with DID set to the robot and ISSHARE false, read
        // with a default of true so that a missing extra fails the test, and with a CURRENTVER
        // extra.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(E20, next.getStringExtra("DID"));
        assertFalse(next.getBooleanExtra("ISSHARE", true));
        assertNotNull(next.getStringExtra("CURRENTVER"));
    }
}
