/*
 * Builds a GyroSweeper for the E20 robot by hand: sign in, register it, give it the robot bean for
 * its product id, a do-nothing listener and its model. It then opens the sweep map with the area
 * and time as extras. The test checks that the map first draws the cells of the last clean record,
 * then clears them and checks that frames sent through TuyaStandIn.transfer become the new cell
 * list.
 */
package com.smart.app.activity.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.smart.app.R;
import com.smart.app.device.GyroSweeper;
import com.smart.common.device.KYSweeper;
import com.smart.common.device.SweeperListener;
import com.smart.common.product.ProductInfo;
import com.tuya.smart.home.sdk.TuyaStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** The gyro robot's cleaning map (C-J15, C-J16): the last record's cells and the streamed frames. */
@RunWith(RobolectricTestRunner.class)
public class SweepMapActivityTest {
    private static final String E20 = "vdev_gyro_01";

    @Test
    public void drawsTheLastRecordThenTheStreamedCells() {
        TuyaStandIn.signIn("1", "friend@example.com");
        // The sweeper is given the context of an empty AppCompatActivity built just for this.
        GyroSweeper sweeper = new GyroSweeper(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), E20);
        KYSweeper.getInstance().init(sweeper);
        sweeper.setRobotBean(ProductInfo.getRobotBean("i6hyjg3af7doaswm"));
        // A dynamic proxy answers every listener call with null, so the sweeper can call back
        // without a real panel.
        sweeper.setSweeperListener((SweeperListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SweeperListener.class}, (proxy, method, args) -> null));
        sweeper.setModel("E20");
        LaserPanel.idle();
        // AREA and TIME are shown with units added, so "12.5" becomes "12.5㎡" and "32" becomes
        // "32min".
        SweepMapActivity a = LaserPanel.start(SweepMapActivity.class, new Intent().putExtra("DID", E20)
                .putExtra("AREA", "12.5").putExtra("TIME", "32"));
        assertEquals("12.5㎡", LaserPanel.text(a, R.id.tv_clean_area));
        assertEquals("32min", LaserPanel.text(a, R.id.tv_clean_time));
        assertEquals("[(10,20,2), (11,20,2), (12,21,2), (13,21,2), (14,22,2), (15,22,2)]", a.areaBeans.toString());

        // The list is cleared first, so afterwards it holds only cells parsed from the two
        // transferred frames.
        a.areaBeans.clear();
        TuyaStandIn.transfer(E20, new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, (byte) 200, -3});
        TuyaStandIn.transfer(E20, new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9});
        LaserPanel.idle();
        assertEquals("[(5,200,-3)]", a.areaBeans.toString());
    }
}
