/*
 * Opens CleanActivity for the laser sweeper stored under LaserPanel.LASER and checks it against
 * that device's point values. open prepares the device helper and the LiveEventBus values, then
 * passes the device's own points as intent extras. The tests tap views with LaserPanel helpers,
 * read the points the panel wrote with dp, and push robot reports with TuyaStandIn.report, idling
 * after each.
 */
package com.smart.app.activity.device;

import static com.smart.app.activity.device.LaserPanel.dp;
import static com.smart.app.activity.device.LaserPanel.idle;
import static com.smart.app.activity.device.LaserPanel.tap;
import static com.smart.app.activity.device.LaserPanel.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.R;
import com.smart.app.device.maincontrol.SmartDeviceHelper;
import com.smart.common.map.MapView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.TuyaStandIn;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

/** The laser sweeper's panel (C-J39): live state, commands and the map the robot streams. */
@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {

    /** The panel of the data file's laser sweeper, with the home list's controllers and extras. */
    static ActivityController<CleanActivity> open() {
        TuyaStandIn.signIn("1", "friend@example.com");
        // The helper singleton is destroyed first so that devices from another test do not remain;
        // only this bean is registered afterwards.
        SmartDeviceHelper.getInstance().destroy();
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(LaserPanel.LASER);
        SmartDeviceHelper.getInstance().initAllDevice(Collections.singletonList(bean));
        Map<String, Object> dps = bean.getDps();
        // The device, its share flag and point 114 as the volume are all posted before the
        // activity is built.
        LiveEventBus.get("current_device", DeviceBean.class).post(bean);
        LiveEventBus.get("device_is_share", Boolean.class).post(bean.isShare);
        LiveEventBus.get("voice_volume", Integer.class).post((Integer) dps.get("114"));
        // Extras come from the bean's points. TIME is point 107 divided by 60 with integer
        // division, so 300 gives "5". AREA is point 108 divided by 1.0, so 42 gives "42.0".
        Intent intent = new Intent().putExtra("MODEL", "S31").putExtra("DEVID", LaserPanel.LASER).putExtra("DEVNAME", bean.name)
                .putExtra("CLEAN_MODE", "" + dps.get("104")).putExtra("STATUS", "" + dps.get("105"))
                .putExtra("POWER", "" + dps.get("106")).putExtra("TIME", "" + (Integer) dps.get("107") / 60)
                .putExtra("AREA", "" + (Integer) dps.get("108") / 1.0).putExtra("MOP", (Boolean) dps.get("138"))
                .putExtra("fanMode", (String) dps.get("109")).putExtra("WARNING", (Integer) dps.get("122"));
        ActivityController<CleanActivity> c = Robolectric.buildActivity(CleanActivity.class, intent).setup();
        // Idles once after setup so that work posted during creation has run before a test reads
        // the screen.
        idle();
        return c;
    }

    @Test
    public void showsTheRobotAndDrivesIt() {
        CleanActivity a = open().get();
        assertEquals("Ready to clean", text(a, R.id.tv_status));
        assertEquals("Battery 100%", text(a, R.id.tv_power));
        assertEquals("Suction: Auto", text(a, R.id.btn_suction));
        assertFalse(((MapView) a.findViewById(R.id.map_view)).isEmpty());

        tap(a, R.id.btn_clean);
        // Clean writes true to point 101. After reports of 105 as totaling and 107 as 300, the
        // button reads Pause and the time reads 5min (300 / 60), and a second tap writes point
        // 102.
        assertEquals(true, dp("101"));
        TuyaStandIn.report(LaserPanel.LASER, "105", "totaling");
        TuyaStandIn.report(LaserPanel.LASER, "107", 300);
        idle();
        assertEquals("Pause", text(a, R.id.btn_clean));
        assertEquals("5min", text(a, R.id.tv_clean_time));
        tap(a, R.id.btn_clean);
        assertEquals(true, dp("102"));

        // One tap moves suction from Auto to max on point 109, shown as Max; a report of 4 on
        // point 122 shows the main-brush fault text.
        tap(a, R.id.btn_suction);
        assertEquals("max", dp("109"));
        assertEquals("Suction: Max", text(a, R.id.btn_suction));
        tap(a, R.id.btn_charge);
        assertEquals(true, dp("103"));
        TuyaStandIn.report(LaserPanel.LASER, "122", 4);
        idle();
        assertEquals("The main brush is stuck. Please clean it.", text(a, R.id.tv_fault));

        tap(a, R.id.btn_settings);
        assertEquals(DeviceSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSettingsBatterySwitchTurnsThePercentageIntoTheLevelIcon() {
        ActivityController<CleanActivity> panel = open();
        CleanActivity a = panel.get();
        // The battery switch is tapped in a separately started DeviceSettingActivity.
        tap(LaserPanel.start(DeviceSettingActivity.class, new Intent()), R.id.tgl_battery_percentage);
        // The panel is then paused and resumed, so its onResume runs after the switch has changed.
        panel.pause().resume();
        ImageView icon = a.findViewById(R.id.iv_battery);
        assertEquals(View.GONE, a.findViewById(R.id.tv_power).getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.mipmap.rv_home_power_lv5_ing, shadowOf(icon.getDrawable()).getCreatedFromResId());   // full, on the dock
    }
}
