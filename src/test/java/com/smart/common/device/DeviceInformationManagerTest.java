/*
 * Checks what updateWifiMcu keeps under the newest_device_mcu preference. Of a two-entry list, the
 * version stored is 1.0.3, from the entry whose leading fields are 9 and 1, not 2.0.0 from the
 * all-zero-typed one. A later list holding only a zero-typed entry leaves the stored value
 * unchanged.
 */
package com.smart.common.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.smart.common.utils.SharedPreferencesUtil;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceInformationManagerTest {

    @Test
    public void keepsTheMcuVersionForFeedbackNotTheWifiOne() {
        Context context = ApplicationProvider.getApplicationContext();
        DeviceInformationManager.getManager().updateWifiMcu("vdev_fryer_01", Arrays.asList(
                new UpgradeInfoBean(0, 0, 0, "2.0.0", "2.0.0", ""),
                new UpgradeInfoBean(9, 1, 0, "1.0.3", "1.1.0", "")));
        assertEquals("1.0.3", SharedPreferencesUtil.getString(context, "newest_device_mcu", ""));

        // No entry of the stored kind is present here, so the earlier 1.0.3 must survive.
        DeviceInformationManager.getManager().updateWifiMcu("vdev_fryer_01",
                Arrays.asList(new UpgradeInfoBean(0, 0, 0, "2.1.0", "2.1.0", "")));
        assertEquals("1.0.3", SharedPreferencesUtil.getString(context, "newest_device_mcu", ""));
    }
}
