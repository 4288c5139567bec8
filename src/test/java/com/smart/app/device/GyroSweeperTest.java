/*
 * Exercises GyroSweeper against the Tuya SDK's devices for several products. sweeper builds one
 * per product, destroying the previous one, and records every listener call in heard. report
 * publishes data points and runs the main looper so they come back as a device report, and dp
 * reads a point's current value. The tests check level round trips, status words, decoded reports
 * and how fault values are read per model.
 */
package com.smart.app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.smart.common.device.SweeperListener;
import com.smart.common.product.ProductInfo;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** C-J40: how the gyroscope robots' data points are read and written, model by model. */
@RunWith(RobolectricTestRunner.class)
public class GyroSweeperTest {
    /**
     * Entries look like onSuckModeChange[3]: the method name followed by Arrays.toString of its
     * arguments.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private GyroSweeper current;
    private String dev;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A sweeper of the given product, on the stand-in's E20 for an E20 and on its E25S (whose data
     * points the other models share) else; the listener's calls go to heard.
     */
    private GyroSweeper sweeper(String pid) {
        // The old sweeper is destroyed first, so only one sweeper is live at a time.
        if (current != null) {
            current.onDestroy();
        }
        dev = pid.equals(ProductInfo.E20_PID) ? "vdev_gyro_01" : "vdev_e25s_01";
        GyroSweeper gs = current = new GyroSweeper(activity, dev);
        gs.setRobotBean(ProductInfo.getRobotBean(pid));
        // A dynamic proxy records every listener method without writing each one out, returning
        // null for each.
        gs.setSweeperListener((SweeperListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SweeperListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + Arrays.toString(args));
                    return null;
                }));
        gs.setModel(ProductInfo.getModelByPid(pid));
        // Setup work is run and then forgotten, so heard holds only what a test triggers.
        ShadowLooper.idleMainLooper();
        heard.clear();
        return gs;
    }

    /** The robot reports these data points together (what is published to it comes back so). */
    private void report(String dps) {
        TuyaHomeSdk.newDeviceInstance(dev).publishDps(dps, new IResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        // Without idling, the published points would not yet have come back to the sweeper.
        ShadowLooper.idleMainLooper();
    }

    private Object dp(String id) {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(dev).getDps().get(id);
    }

    @Test
    public void suctionAndWaterLevelsAreReadBackAsSentForEveryModel() {
        for (String pid : new String[]{ProductInfo.E20_PID, ProductInfo.D3_PID, ProductInfo.E30_PID, ProductInfo.E25S_PID}) {
            GyroSweeper gs = sweeper(pid);
            // Levels 1 to 3 are each written and read back through the data point's current value.
            for (int level = 1; level <= 3; level++) {
                gs.setSuctionLevel(level);
                assertEquals(pid, level, gs.getSuctionLevel(String.valueOf(dp(GyroSweeper.SuctionMode))));
                // Water level is checked only for the models other than E20 and D3.
                if (!pid.equals(ProductInfo.E20_PID) && !pid.equals(ProductInfo.D3_PID)) {
                    gs.setWaterLevel(level);
                    assertEquals(pid, level, gs.getWaterLevel(String.valueOf(dp(GyroSweeper.waterstatus))));
                }
            }
        }
    }

    @Test
    public void statusWordsAreNamedByModel() {
        assertEquals("Ready to clean", sweeper(ProductInfo.E20_PID).getParseStatus("CHARG_COMP"));
        assertEquals("Returning to base", sweeper(ProductInfo.D3_PID).getParseStatus("goto_charge"));
        assertEquals("Edge cleaning", sweeper(ProductInfo.E30_PID).getParseStatus("Cleaning_Edge"));
        assertEquals("unknow  CLEANING", sweeper(ProductInfo.E30_PID).getParseStatus("CLEANING"));
    }

    @Test
    public void reportsReachTheListenerDecoded() {
        GyroSweeper gs = sweeper(ProductInfo.E25S_PID);
        // Among the decoded values, 123 reaches onCleanAreaChange as 12.3, a tenth of the reported
        // number.
        report("{\"16\":123,\"2\":true,\"14\":\"3\",\"20\":\"high\",\"121\":false}");
        assertTrue(heard.contains("onCleanAreaChange[12.3]"));
        assertTrue(heard.contains("onCleanStatusCHange[true]"));
        assertTrue(heard.contains("onSuckModeChange[3]"));
        assertTrue(heard.contains("onWaterStatus[3]"));
        assertTrue(heard.contains("onWaterBoxInsert[false]"));
        assertTrue(gs.judgeIsCleaning("1"));
        // "1" counts as cleaning and "false" does not.
        assertFalse(gs.judgeIsCleaning("false"));
    }

    @Test
    public void faultBitsAreReadInEachModelsOrderAndOnlyWhenReportedAlone() {
        sweeper(ProductInfo.E25S_PID);
        // A lone fault value of 16 is named for the E25S, and a later 0 is passed on as is.
        report("{\"18\":16}");
        assertEquals("onWarming[The fan is faulty.]", heard.get(0));
        report("{\"18\":0}");
        assertEquals("onWarming[0]", heard.get(1));
        // With another point in the same report, the fault value is not the last thing heard.
        report("{\"18\":16,\"5\":\"standby\"}");
        assertFalse(heard.toString(), heard.get(heard.size() - 1).startsWith("onWarming"));
        heard.clear();
        sweeper(ProductInfo.E30_PRO_PID);
        // The same fan fault is 64 on the E30 Pro, so each model reads the bits in its own order.
        report("{\"18\":64}");
        assertEquals("onWarming[The fan is faulty.]", heard.get(0));
    }
}
