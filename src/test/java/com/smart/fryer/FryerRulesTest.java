/*
 * Checks the limits the fryer's pickers enforce, through the same FryerScreen as the
 * control-screen tests. It covers temperature ranges by unit and mode, cook-time and schedule
 * ranges with their refusal toasts, where each picker opens from the current value, and how the
 * menu grid splits into pages.
 */
package com.smart.fryer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The temperature, time and page rules of the fryer's control screen. */
@RunWith(RobolectricTestRunner.class)
public class FryerRulesTest extends FryerScreen {
    /**
     * These are the toast texts a refused time must show; refused checks the toast and that the
     * dialog stayed open.
     */
    static final String TIME_60 = "Choose a time from 1 to 60 minutes";
    static final String TIME_360 = "Choose a time from 1 minute to 6 hours";

    int picker(String tag, int id) {
        return ((NumberPickerView) dialog(tag).requireView().findViewById(id)).getValue();
    }

    /** Picks a time that must be refused: the toast shows and the dialog stays. */
    void refused(String tag, String toast, int hour, int minute) {
        // Resetting first means a toast from an earlier pick cannot satisfy the assertion.
        ShadowToast.reset();
        pick(tag, hour, minute);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog(tag));
    }

    @Test
    public void temperaturesRunInStepsOf5OverTheRangeOfTheUnitAndMode() {
        // celsius, dehydrate, lowest, highest
        int[][] cases = {{1, 0, 40, 200}, {1, 1, 40, 70}, {0, 0, 100, 400}, {0, 1, 100, 160}};
        // Index 0 sends the lowest value, and index 99, past the last index, sends the highest:
        // 40..200 ℃ or 40..70 when dehydrating, 100..400 ℉ or 100..160 when dehydrating.
        for (int[] c : cases) {
            Fryer.getInstance().setDegree(c[0] == 1);
            report("3", c[1] == 1 ? "dehydrate" : "beef");
            click(R.id.tv_bake_temperature);
            pick("set_cook_temperature", 0);
            assertEquals(c[2], dp("6"));
            click(R.id.tv_bake_temperature);
            pick("set_cook_temperature", 99);
            assertEquals(c[3], dp("6"));
        }
        report("3", "beef");
        // The loop ends in Fahrenheit, where the range starts at 100, so 350 opens the picker at
        // index (350 - 100) / 5 = 50.
        report("6", 350);
        click(R.id.tv_bake_temperature);
        assertEquals(50, picker("set_cook_temperature", R.id.np_temperature));
    }

    @Test
    public void cookTimesRunFrom1To60MinutesOr360WhenDehydrating() {
        // A stored 60 minutes opens the picker at 1 hour; 0:00 and 1:01 are refused, and 0:45
        // sends 45.
        report("9", 60);
        click(R.id.tv_bake_time);
        assertEquals(1, picker("set_cook_time", R.id.np_cook_time_hour));
        refused("set_cook_time", TIME_60, 0, 0);
        refused("set_cook_time", TIME_60, 1, 1);
        pick("set_cook_time", 0, 45);
        assertEquals(45, dp("9"));
        assertNull(dialog("set_cook_time"));
        report("3", "dehydrate");
        click(R.id.tv_bake_time);
        // Dehydrating allows up to 6 hours: 6:01 is refused, and 6:00 sends 360.
        refused("set_cook_time", TIME_360, 6, 1);
        pick("set_cook_time", 6, 0);
        assertEquals(360, dp("9"));
    }

    @Test
    public void schedulesRunFrom1MinuteTo6HoursFromTheRemainingTime() {
        click(R.id.btn_schedule);
        refused("set_cook_schedule", TIME_360, 0, 0);
        refused("set_cook_schedule", TIME_360, 6, 1);
        pick("set_cook_schedule", 6, 0);
        assertEquals(360, dp("8"));
        // Data point 10 reported as 125 reopens the schedule picker at 2 h 5 min, since 125 = 2 ×
        // 60 + 5.
        report("10", 125);
        click(R.id.progress_circular);
        assertEquals(2, picker("set_cook_schedule", R.id.np_cook_time_hour));
        assertEquals(5, picker("set_cook_schedule", R.id.np_cook_time_minute));
    }

    @Test
    public void theMenuGridHasPagesOfSixWithoutTheDefaultMode() {
        ViewPager2 pager = (ViewPager2) find(R.id.vp2_recipe);
        // Without the default mode, the menu's modes fill two pages of six and five.
        assertEquals(2, pager.getAdapter().getItemCount());
        pager.setCurrentItem(1, false);
        wait(100);
        List<Fragment> pages = page().getChildFragmentManager().getFragments();
        assertEquals(6, ((RecyclerView) pages.get(0).requireView().findViewById(R.id.rv_cook_menu)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) pages.get(1).requireView().findViewById(R.id.rv_cook_menu)).getAdapter().getItemCount());
    }
}
