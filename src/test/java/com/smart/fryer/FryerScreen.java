/*
 * Base class for the fryer screen tests. Before each test it signs in, posts vdev_fryer_01 as the
 * current device on LiveEventBus, sets the unit to Celsius and builds FryerActivity; after each
 * test it pauses, stops and destroys it. The main looper only runs when the helpers drive it, so
 * every step that posts work is followed by idle or wait before its result is read. report feeds
 * device data points in, and dp reads back the data points held in the SDK's device cache, which
 * lets a test see both what the device reports and what the screen sends.
 */
package com.smart.fryer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.testing.Phone;
import com.smart.fryer.activity.FryerActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.TuyaStandIn;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Opens the data file's fryer in FryerActivity, as MainActivity does, and works its views. */
public abstract class FryerScreen {
    static final String DEV = "vdev_fryer_01";
    ActivityController<FryerActivity> controller;
    FryerActivity activity;

    @Before
    public void open() {
        Phone.signIn();
        // The device is posted before the activity is built, so it is already on the bus when the
        // screen starts.
        LiveEventBus.get("current_device", DeviceBean.class).post(TuyaHomeSdk.getDataInstance().getDeviceBean(DEV));
        // true selects Celsius, which puts the data file's 180 in ℃.
        Fryer.getInstance().setDegree(true);
        controller = Robolectric.buildActivity(FryerActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    static void idle() {
        // idle runs the tasks already due without moving the clock; wait advances the clock so
        // delayed tasks come due too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The device reports a data point. */
    static void report(String dp, Object value) {
        TuyaStandIn.report(DEV, dp, value);
        idle();
    }

    /** A data point as the device holds it. */
    static Object dp(String dp) {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(DEV).getDps().get(dp);
    }

    Fragment page() {
        // The page shown is the primary navigation fragment in the nav host's child manager.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    View find(int id) {
        // The page is searched first, then the whole activity, for views that sit outside the
        // page.
        View v = page().getView().findViewById(id);
        return v != null ? v : activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    void click(int id) {
        find(id).performClick();
        idle();
    }

    /** The open dialog fragment with the tag, or null. */
    DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Sets the pickers of the open dialog (hours and minutes, or the temperature index) and confirms. */
    void pick(String tag, int... values) {
        View view = dialog(tag).requireView();
        // One value means the temperature picker and two mean hours and minutes; wait(200) after
        // the confirm lets delayed work finish before the caller checks.
        int[] pickers = values.length == 1 ? new int[]{R.id.np_temperature} : new int[]{R.id.np_cook_time_hour, R.id.np_cook_time_minute};
        for (int i = 0; i < values.length; i++) {
            ((NumberPickerView) view.findViewById(pickers[i])).setValue(values[i]);
        }
        view.findViewById(R.id.tv_confrim).performClick();
        wait(200);
    }
}
