/*
 * Each test starts the laser sweeper's settings screen after CleanActivityTest.open has prepared
 * the robot. It taps through LaserPanel.tap, which clicks and then drains the main looper, and
 * checks data points in the cached device bean, toasts, preferences and the next started intent.
 * Actions that ask first are finished by confirm, which presses tv_bottom_confirm in the latest
 * dialog. next reads and consumes the intent the screen queued.
 */
package com.smart.app.activity.device;

import static com.smart.app.activity.device.LaserPanel.LASER;
import static com.smart.app.activity.device.LaserPanel.dp;
import static com.smart.app.activity.device.LaserPanel.idle;
import static com.smart.app.activity.device.LaserPanel.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.smart.app.R;
import com.smart.app.utils.ProgressUtil;
import com.smart.common.utils.SharedPreferencesUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.TuyaStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The laser sweeper's settings (C-J26 to C-J36). */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {
    private DeviceSettingActivity a;

    @Before
    public void open() {
        // The laser robot's setup is shared with CleanActivityTest and must finish before the
        // settings screen is built, because the screen reads the current device when it starts.
        CleanActivityTest.open();
        a = LaserPanel.start(DeviceSettingActivity.class, new Intent());
    }

    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_confirm).performClick();
        idle();
    }

    /**
     * Returns null for an intent with no component. getShortClassName is relative to the app
     * package, so the home screen shows as ".activity.MainActivity".
     */
    private static String next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent() == null ? null : i.getComponent().getShortClassName();
    }

    @Test
    public void switchesSendAndFollowTheRobot() {
        tap(a, R.id.tgb_clean_deep);
        tap(a, R.id.tgb_clean_edge);
        tap(a, R.id.tgl_auto_max_suction);
        assertEquals(true, dp("142"));
        assertEquals(true, dp("143"));
        assertEquals(true, dp("137"));
        assertEquals(true, a.findViewById(R.id.tgl_auto_max_suction).getTag());

        // Mop-only is refused with a toast until the robot reports data point 138 as true. Only
        // after that does the tap send "mop" to data point 109 and mark the toggle's tag.
        tap(a, R.id.tgb_only_mop);
        assertEquals("Install the mop first.", ShadowToast.getTextOfLatestToast());
        TuyaStandIn.report(LASER, "138", true);
        idle();
        tap(a, R.id.tgb_only_mop);
        assertEquals("mop", dp("109"));
        assertEquals(true, a.findViewById(R.id.tgb_only_mop).getTag());

        tap(a, R.id.tgl_battery_percentage);
        // Passing true as the default means the assertion passes only if the key was actually
        // written as false.
        assertFalse(SharedPreferencesUtil.getBoolean(a, "battery_percentage" + LASER, true));
    }

    @Test
    public void resetsTheMapFindsAndResetsTheRobot() {
        tap(a, R.id.r_reset_map);
        confirm();
        assertEquals(true, dp("129"));
        assertEquals("Reset done", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.btn_device_find);
        assertEquals(true, dp("112"));

        tap(a, R.id.btn_device_reset);
        confirm();
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean(LASER));
        // A successful reset removes the device bean and starts the home activity.
        assertEquals(".activity.MainActivity", next(a));
    }

    @Test
    public void aRefusedFactoryResetTakesTheLoadingAway() {
        // A shared device cannot be reset by this account, so the failure toast is shown. The
        // check then confirms that the loading indicator shown for the request was hidden on
        // failure as well.
        TuyaHomeSdk.getDataInstance().getDeviceBean(LASER).isShare = true;
        tap(a, R.id.btn_device_reset);
        confirm();
        assertEquals("Only the owner can remove the device RESET_FAILED", ShadowToast.getTextOfLatestToast());
        assertFalse(ProgressUtil.isShowLoading());
    }

    @Test
    public void deletesTheDevice() {
        tap(a, R.id.tv_device_delete);
        confirm();
        // Advances the main looper clock by 300 ms so that work posted with a delay after the
        // deletion runs before the bean, toast and intent are checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean(LASER));
        assertEquals("The device has been removed.", ShadowToast.getTextOfLatestToast());
        assertEquals(".activity.MainActivity", next(a));
    }

    @Test
    public void rowsOpenTheirScreens() {
        // rows and screens are parallel arrays. Each tap queues one intent, which the assertion
        // consumes, so indices must stay aligned when a row is added.
        int[] rows = {R.id.r_device_schedule, R.id.rl_voice_volume, R.id.rl_no_disturb, R.id.r_device_mymaps, R.id.r_device_control,
                R.id.r_cleanRecord, R.id.r_haocai, R.id.r_share, R.id.r_update, R.id.r_deviceName, R.id.r_device_detail, R.id.r_forbid_settting};
        Class<?>[] screens = {ScheduleActivity.class, VoiceVolumeActivity.class, NoDisturbActivity.class, MyMapsActivity.class,
                RemoteControlActivity.class, LaserSweeperCleanRecordActivity.class, ConsumablesActivityS31.class, DeviceShareActivity.class,
                DeviceUpgradeActivity.class, DeviceReNameActivity.class, DeviceDetailsActivity.class, ForbidAreaEditActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(a, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // Once data point 105 reports "totaling", the forbidden zone row opens a dialog instead of
        // the editor, and its OK button sends false to data point 101.
        TuyaStandIn.report(LASER, "105", "totaling");
        idle();
        tap(a, R.id.r_forbid_settting);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(false, dp("101"));
    }
}
