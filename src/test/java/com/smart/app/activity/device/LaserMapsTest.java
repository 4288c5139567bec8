/*
 * Tests the laser sweeper's saved-map screens and its forbidden-zone editor on a robot prepared by
 * LaserPanel.sweeper. The map test saves from MyMapsActivity, checks that a full list sends the
 * user to SelectMapActivity, replaces the oldest map there, and reads the stored list back through
 * the sweeper SDK. The zone test saves the editor's default drawing and checks the value written
 * to data point 130.
 */
package com.smart.app.activity.device;

import static com.smart.app.activity.device.LaserPanel.LASER;
import static com.smart.app.activity.device.LaserPanel.idle;
import static com.smart.app.activity.device.LaserPanel.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.app.R;
import com.smart.app.adapter.SelectMapListAdapter;
import com.smart.common.lasermap.CloudMap;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.optimus.sweeper.api.ISweeperDataCallback;
import com.tuya.smart.optimus.sweeper.api.bean.SweeperCloudMapBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The laser sweeper's saved maps (C-J17, C-J18) and forbidden zones (C-J44). */
@RunWith(RobolectricTestRunner.class)
public class LaserMapsTest {

    /**
     * Fills the list in the callback and returns it only after idle, so delivery on the main
     * looper has finished. A failure leaves the list empty, and the size check then fails.
     */
    private static List<Integer> savedIds() {
        List<Integer> ids = new ArrayList<>();
        TuyaHomeSdk.getSweeperInstance().getCloudMapList(LASER, new ISweeperDataCallback<List<SweeperCloudMapBean>>() {
            @Override
            public void onSuccess(List<SweeperCloudMapBean> result) {
                for (SweeperCloudMapBean m : result) ids.add(m.getId());
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        idle();
        return ids;
    }

    @Test
    public void fullMapListReplacesTheChosenMap() {
        LaserPanel.sweeper();
        MyMapsActivity maps = LaserPanel.start(MyMapsActivity.class, new Intent());
        tap(maps, R.id.btn_save_map);
        assertEquals(SelectMapActivity.class.getName(), shadowOf(maps).getNextStartedActivity().getComponent().getClassName());

        SelectMapActivity a = LaserPanel.start(SelectMapActivity.class, new Intent());
        SelectMapListAdapter adapter = (SelectMapListAdapter) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
        // Adapter positions 0 to 2 must hold strictly decreasing times, so the newest map is first
        // and position 2 is the oldest.
        long[] times = {adapter.getMap(0).getTime(), adapter.getMap(1).getTime(), adapter.getMap(2).getTime()};
        assertTrue(times[0] > times[1] && times[1] > times[2]);
        CloudMap oldest = adapter.getMap(2);

        ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        idle();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        List<Integer> ids = savedIds();
        // Still three maps and the oldest id gone shows that the chosen map was replaced rather
        // than added.
        assertEquals(3, ids.size());
        assertTrue(!ids.contains(oldest.getId()));
    }

    @Test
    public void drawsAndSendsAForbiddenZone() {
        LaserPanel.sweeper();
        ForbidAreaEditActivity a = LaserPanel.start(ForbidAreaEditActivity.class, new Intent());
        assertTrue(a.findViewById(R.id.point_line_view).getVisibility() == View.VISIBLE);
        tap(a, R.id.btn_save);
        // The zone is written as four comma-separated integers, for example "10,20,30,40". Any
        // other shape, or null read as "null", fails the pattern.
        assertTrue(String.valueOf(LaserPanel.dp("130")).matches("\\d+,\\d+,\\d+,\\d+"));
        assertTrue(a.isFinishing());
    }
}
