/*
 * Builds a LaserSweeperDevice over the SDK's cached bean for one laser device and checks three
 * things: how reported data points choose its status string resource, that a combined update still
 * raises a fault, and how its commands write data points. Reports and commands are each followed
 * by idling the main looper, so that work queued there reaches the bean before an assertion reads
 * it.
 */
package com.smart.common.device.maincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smart.common.R;
import com.smart.common.product.ProductInfo;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.TuyaStandIn;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The laser sweeper's home card (C-J39): its status texts and the suction and water cycles. */
@RunWith(RobolectricTestRunner.class)
public class LaserSweeperDeviceTest {
    private static final String LASER = "vdev_laser_01";

    private static void report(String dpId, Object value) {
        TuyaStandIn.report(LASER, dpId, value);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fetches the bean on every call, so the values that commands wrote are seen.
     */
    private static Object dp(String dpId) {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(LASER).getDps().get(dpId);
    }

    @Test
    public void statusTextsFollowMopDeepAndZone() {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(LASER);
        LaserSweeperDevice device = new LaserSweeperDevice(bean, ProductInfo.getRobotBean(bean.getProductId()));
        report("105", "totaling");
        // The status is a string resource ID chosen from several points together, so each report
        // below changes which one comes back.
        assertEquals(R.string.device_cleaning, device.getWorkStatusValue());
        report("138", true);
        // With 138 true, the same 105 value now reads as vacuuming and mopping.
        assertEquals(R.string.device_status_vacuuming_mopping, device.getWorkStatusValue());
        report("109", "mop");
        assertEquals(R.string.device_status_mopping, device.getWorkStatusValue());
        // With 109 at mop, a 104 of depthtotal turns mopping into deep mopping.
        report("104", "depthtotal");
        assertEquals(R.string.device_status_deep_mopping, device.getWorkStatusValue());
        // Moving 105 to areaing and then setting 142 true gives deep clean, even though the mop
        // points are still set.
        report("105", "areaing");
        report("142", true);
        assertEquals(R.string.device_status_deep_clean, device.getWorkStatusValue());
    }

    @Test
    public void aMopUpdateStillTakesItsFault() {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(LASER);
        LaserSweeperDevice device = new LaserSweeperDevice(bean, ProductInfo.getRobotBean(bean.getProductId()));
        // One JSON update carries both a mop value for 109 and a 122 of 4; the fault from 122 must
        // not be lost.
        device.dispatchOnDpUpdate(LASER, "{\"109\":\"mop\",\"122\":4}");
        assertTrue(device.haveFault());
    }

    @Test
    public void commandsCycleAndToggle() {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(LASER);
        LaserSweeperDevice device = new LaserSweeperDevice(bean, ProductInfo.getRobotBean(bean.getProductId()));
        // Each setSuctionLevel call steps 109 on from its current value: the first gives max, the
        // next gives silence.
        device.setSuctionLevel();
        ShadowLooper.idleMainLooper();
        assertEquals("max", dp("109"));
        device.setSuctionLevel();
        ShadowLooper.idleMainLooper();
        assertEquals("silence", dp("109"));
        // Both water calls run before one idle and still leave 110 at low.
        device.setWaterLevel();
        device.setWaterLevel();
        ShadowLooper.idleMainLooper();
        assertEquals("low", dp("110"));
        // With 105 at pause, startWork writes false to 102.
        report("105", "pause");
        device.startWork();
        ShadowLooper.idleMainLooper();
        assertEquals(false, dp("102"));
        // With 105 at tocharge, recharge writes false to 101, toggling it.
        report("105", "tocharge");
        device.recharge();
        ShadowLooper.idleMainLooper();
        assertEquals(false, dp("101"));
    }
}
