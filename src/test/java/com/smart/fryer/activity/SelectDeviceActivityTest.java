/*
 * Robolectric test of SelectDeviceActivity. The type list must hold four children, with the air
 * purifier last. Tapping each model on the one activity must start its own next screen: AF600 the
 * fryer pairing, S31 the device-mode choice with DEV_TYPE 1, and EA320WIFI the Flutter binding.
 * For AF600 the model and brand are saved in shared preferences, and for EA320WIFI the model.
 */
package com.smart.fryer.activity;

import static com.smart.app.testing.Phone.next;
import static com.smart.app.testing.Phone.tap;
import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.app.R;
import com.smart.app.activity.add.AddDeviceModeActivity;
import com.smart.app.activity.add.FlutterBindActivity;
import com.smart.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing the device type: its list, and each kind of product opening its pairing flow with the model remembered. */
@RunWith(RobolectricTestRunner.class)
public class SelectDeviceActivityTest {

    @Test
    public void eachKindOfProductOpensItsOwnPairingFlow() {
        SelectDeviceActivity select = Robolectric.buildActivity(SelectDeviceActivity.class).setup().get();
        LinearLayout types = select.findViewById(R.id.ll_device_type);
        assertEquals(4, types.getChildCount());
        assertEquals("air purifier", ((TextView) types.getChildAt(3)).getText().toString());

        tap(select, "AF600");
        // The empty default lets a missing preference fail the check instead of matching.
        assertEquals("AF600", SharedPreferencesUtil.getString(select, "bind_device_type", ""));
        assertEquals("Epichef", SharedPreferencesUtil.getString(select, "bind_device_brand", ""));
        next(select, AddFryerDeviceActivity.class);
        tap(select, "S31");
        // The default 0 means an intent without DEV_TYPE fails here rather than passing.
        assertEquals(1, next(select, AddDeviceModeActivity.class).getIntent().getIntExtra(AddDeviceModeActivity.DEV_TYPE, 0));
        tap(select, "EA320WIFI");
        assertEquals("EA320WIFI", SharedPreferencesUtil.getString(select, "bind_device_type", ""));
        next(select, FlutterBindActivity.class);
    }
}
