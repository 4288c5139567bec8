/*
 * Each test opens the gyro robot's control panel through GyroScreens, taps the panel's menu button
 * and starts the menu the panel asked for. It then drives a row, switch or button and checks the
 * started intent, a stored preference, a data point in the cached device bean, or text on screen.
 * openMenu sets `panel` and `menu`, and each test then uses them. Screens reached from the menu
 * are started with tap, so each one runs as a real activity and receives the menu's intent extras.
 * The @After method destroys everything `screens` started so that the next test begins empty.
 */
package com.smart.app.activity.device;

import static com.smart.app.activity.device.GyroScreens.E20;
import static com.smart.app.activity.device.GyroScreens.E25S;
import static com.smart.app.activity.device.GyroScreens.dismissDialogs;
import static com.smart.app.activity.device.GyroScreens.dp;
import static com.smart.app.activity.device.GyroScreens.idle;
import static com.smart.app.activity.device.GyroScreens.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.app.R;
import com.smart.app.event.MsgEvent;
import com.smart.app.family.FamilyManager;
import com.smart.app.utils.ActivityUtils;
import com.smart.common.utils.SharedPreferencesUtil;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The robot's menu (C-J14, C-J21 to C-J25) and the screens it opens, from the panel. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {
    /**
     * One GyroScreens per test instance; it records every controller it starts, so closeAll can
     * destroy them all, including screens opened through tap.
     */
    private final GyroScreens screens = new GyroScreens();
    private DeviceControlActivity panel;
    private DeviceInfoActivity menu;

    /**
     * The panel must be running before its menu button can be clicked. The menu is whatever
     * activity the panel queued after the click, so the cast fails if the button starts anything
     * else.
     */
    private void openMenu(String devId) {
        panel = screens.panel(devId);
        dismissDialogs();
        panel.findViewById(R.id.iv_menu).performClick();
        menu = (DeviceInfoActivity) screens.next(panel);
    }

    @After
    public void close() {
        // Runs after every test, including failed ones, so activities and the device helper from
        // one test never reach the next.
        screens.closeAll();
    }

    /**
     * Clicks the view, drains the main looper so posted work finishes, then starts the activity
     * `a` queued; if nothing was queued, GyroScreens.next fails on the null intent.
     */
    private Activity tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return screens.next(a);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsOpenTheirScreensForTheRobot() {
        openMenu(E20);
        // The E20 menu hides the clean record and dust rows. closeAll runs before E25S is opened,
        // so the second panel and its device helper start fresh.
        assertEquals(View.GONE, menu.findViewById(R.id.r_clean_record).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.r_device_dust).getVisibility());
        screens.closeAll();
        openMenu(E25S);
        assertEquals("Kitchen Vacuum", text(menu, R.id.tv_device_name));
        // rows and screensOpened are parallel arrays: index i pairs a row with the class it must
        // start. getNextStartedActivity consumes one queued intent per call, so each check sees
        // only the intent from that row's click.
        int[] rows = {R.id.r_device_name, R.id.r_device_details, R.id.r_device_share, R.id.r_device_consumables,
                R.id.r_device_firmware, R.id.r_clean_record, R.id.r_device_dust};
        Class<?>[] screensOpened = {DeviceReNameActivity.class, DeviceDetailsActivity.class, DeviceShareActivity.class,
                ConsumablesActivity.class, DeviceUpgradeActivity.class, CleanRecordActivity.class, CollectDustActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(screensOpened[i].getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void batteryPercentageSwitchShowsTheNumberOnThePanel() {
        openMenu(E25S);
        menu.findViewById(R.id.tgl_battery_percentage).performClick();
        // The key is "battery_percentage" plus the device id, so the setting is stored per robot.
        // The panel is then rebuilt to show that it reads the preference when it starts and shows
        // the robot's reported charge.
        assertTrue(SharedPreferencesUtil.getBoolean(menu, "battery_percentage" + E25S, false));
        screens.closeAll();
        panel = screens.panel(E25S);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_power1).getVisibility());
        assertEquals("90", text(panel, R.id.tv_power1));
    }

    @Test
    public void aVersionCheckFindingAnUpdateShowsTheFirmwareMark() {
        openMenu(E25S);
        // The message goes straight onto the default EventBus while the menu is open, standing in
        // for a version check that returned one upgrade entry; the menu must react by showing the
        // firmware mark.
        EventBus.getDefault().post(new MsgEvent("checkVerSuccess",
                Collections.singletonList(new UpgradeInfoBean(9, 1, 0, "1.0.0", "1.1.0", ""))));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_device_firmware).getVisibility());
    }

    @Test
    public void findRobotSendsItsDataPoint() {
        openMenu(E25S);
        menu.findViewById(R.id.btn_device_find).performClick();
        idle();
        // dp reads the cached device bean, so this checks the value written to the robot and not a
        // view state.
        assertEquals(true, dp(E25S, "13"));
    }

    @Test
    public void factoryResetUnbindsTheRobotAndGoesHome() {
        openMenu(E25S);
        menu.findViewById(R.id.btn_device_reset).performClick();
        // The confirm dialog's btn_sure must be pressed before anything happens. idle lets the
        // removal callback run, and that callback is what clears the device bean and queues the
        // home activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        idle();
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean(E25S));
        assertEquals(ActivityUtils.HOME_ACTIVITY, shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteRemovesTheRobotAndGoesHome() {
        openMenu(E25S);
        menu.findViewById(R.id.tv_device_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        idle();
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean(E25S));
        assertEquals(ActivityUtils.HOME_ACTIVITY, shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renameGivesTheRobotItsNewName() {
        openMenu(E25S);
        Activity rename = tap(menu, R.id.r_device_name);
        // The rename screen starts prefilled with the robot's current name. Saving must write the
        // new name into the cached bean and finish the screen.
        assertEquals("Kitchen Vacuum", text(rename, R.id.et_device_name));
        ((EditText) rename.findViewById(R.id.et_device_name)).setText("Hall Vacuum");
        rename.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("Hall Vacuum", TuyaHomeSdk.getDataInstance().getDeviceBean(E25S).getName());
        assertTrue(rename.isFinishing());
    }

    @Test
    public void detailsShowTheRobotsIdAndModel() {
        openMenu(E25S);
        Activity details = tap(menu, R.id.r_device_details);
        assertEquals(E25S, text(details, R.id.tv_details_id));
        assertEquals("E25S", text(details, R.id.tv_details_model));
    }

    @Test
    public void shareAddsAnAccountAndRemovesIt() {
        openMenu(E25S);
        FamilyManager.getInstance().checkHome();
        Activity share = tap(menu, R.id.r_device_share);
        // tv_share_none is visible only while the share list is empty. After an add, the list gets
        // one row per account, and clicking that row's remove view must empty it.
        assertEquals(View.VISIBLE, share.findViewById(R.id.tv_share_none).getVisibility());
        ((EditText) share.findViewById(R.id.et_share_account)).setText("friend@example.com");
        share.findViewById(R.id.btn_share_add).performClick();
        idle();
        LinearLayout users = share.findViewById(R.id.ll_share_users);
        assertEquals("friend@example.com", text(share, R.id.tv_share_user));
        users.getChildAt(0).findViewById(R.id.tv_share_remove).performClick();
        idle();
        assertEquals(0, users.getChildCount());
    }

    @Test
    public void consumablesShowTheirLifeAndAreReset() {
        openMenu(E25S);
        Activity consumables = tap(menu, R.id.r_device_consumables);
        // Resetting asks first. After confirm, data point 11 is written true and a toast appears.
        // The shown percentage changes only when the robot reports data point 8, here 100, so the
        // screen follows the robot and not the tap.
        assertEquals("Remaining: 75%", text(consumables, R.id.tv_main_brush));
        consumables.findViewById(R.id.tv_reset_main_brush).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        idle();
        assertEquals(true, dp(E25S, "11"));
        assertEquals("Reset done", ShadowToast.getTextOfLatestToast());
        report(E25S, "8", 100);
        assertEquals("Remaining: 100%", text(consumables, R.id.tv_main_brush));
    }

    @Test
    public void firmwareScreenShowsTheVersionsAndUpgrades() {
        // E20 is used here because the firmware screen's texts for it are known: 1.0.2 current and
        // 1.1.0 new. After btn_ok and idle, the current line reads 1.1.0 and the new line switches
        // to the up-to-date message.
        openMenu(E20);
        Activity firmware = tap(menu, R.id.r_device_firmware);
        assertEquals("Current firmware version:1.0.2", text(firmware, R.id.tv_verCurrent));
        assertEquals("New firmware version:1.1.0", text(firmware, R.id.tv_verNew));
        firmware.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("Current firmware version:1.1.0", text(firmware, R.id.tv_verCurrent));
        assertEquals("The firmware is up to date.", text(firmware, R.id.tv_verNew));
    }

    @Test
    public void cleanRecordsAreListedNewestFirstAndDeleted() {
        openMenu(E25S);
        Activity records = tap(menu, R.id.r_clean_record);
        LinearLayout list = records.findViewById(R.id.ll_records);
        assertEquals(2, list.getChildCount());
        // findViewById on the activity returns the first tv_record in the hierarchy, which is the
        // top row. The newest record (11.8㎡) is therefore first, and after it is deleted the older
        // 25.3㎡ record becomes first.
        assertTrue(text(records, R.id.tv_record).contains("11.8㎡ · 19 min"));
        list.getChildAt(0).findViewById(R.id.tv_record_delete).performClick();
        idle();
        assertEquals(1, list.getChildCount());
        assertTrue(text(records, R.id.tv_record).contains("25.3㎡ · 41 min"));
    }

    @Test
    public void dustFrequencyIsSentAndFollowsTheRobot() {
        openMenu(E25S);
        Activity dust = tap(menu, R.id.r_device_dust);
        // Option 1 starts selected. Tapping option 3 sends the string "3" to data point 102, and
        // the selection then moves to 3.
        assertTrue(dust.findViewById(R.id.tv_dust_1).isSelected());
        dust.findViewById(R.id.tv_dust_3).performClick();
        idle();
        assertEquals("3", dp(E25S, "102"));
        assertTrue(dust.findViewById(R.id.tv_dust_3).isSelected());
    }
}
