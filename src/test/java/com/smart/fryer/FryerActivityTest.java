/*
 * Robolectric tests of FryerActivity, the fryer control screen, built on FryerScreen, which opens
 * vdev_fryer_01 before each test. Each test either reports a data point as the device would
 * (report) and checks the page and labels that follow, or clicks a control and reads back the data
 * point the screen sent (dp). Data point 5, the work status, decides the page: standby shows the
 * main menu, appointment the appointing page, cooking the working page, and done the cook-done
 * page.
 */
package com.smart.fryer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.smart.app.testing.Phone;
import com.smart.fryer.activity.FryerRecipeActivity;
import com.smart.fryer.fragment.AppointingFragment;
import com.smart.fryer.fragment.CookDoneFragment;
import com.smart.fryer.fragment.MainMenuFragment;
import com.smart.fryer.fragment.WorkingFragment;
import com.tuya.smart.home.sdk.TuyaStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fryer's control screen and its fragments, on the data file's fryer (180 ℃, 15 min, standby). */
@RunWith(RobolectricTestRunner.class)
public class FryerActivityTest extends FryerScreen {

    @Test
    public void mirrorsTheDeviceAndMovesBetweenPagesByStatus() {
        assertTrue(page() instanceof MainMenuFragment);
        assertEquals("Standby", text(R.id.tv_fryer_status));
        assertEquals("180", text(R.id.tv_bake_temperature));
        assertEquals(View.GONE, find(R.id.tv_fryer_cur_temperature).getVisibility());
        // Each status report on data point 5 moves the nav host to the matching page.
        report("5", "appointment");
        assertTrue(page() instanceof AppointingFragment);
        report("5", "cooking");
        assertTrue(page() instanceof WorkingFragment);
        // The current-temperature label, hidden in standby, shows /25℃ once cooking.
        assertEquals("/25℃", text(R.id.tv_fryer_cur_temperature));
        // The firmware offer dialog, tagged ota_upgrade, is open from the start and is dismissed
        // here.
        dialog("ota_upgrade").dismiss();
        // Data point 108 reported as false brings up the ll_extraction_fryer panel.
        report("108", false);
        assertEquals(View.VISIBLE, find(R.id.ll_extraction_fryer).getVisibility());
        report("5", "done");
        assertTrue(page() instanceof CookDoneFragment);
        // Going offline changes the status text to the offline message.
        TuyaStandIn.setOnline(DEV, false);
        idle();
        assertEquals("The device is offline", text(R.id.tv_fryer_status));
    }

    @Test
    public void powerGoesOffAtOnceInStandbyAndAfterAConfirmationWhileCooking() {
        // In standby the power button sends data point 1 false at once, covers the screen with
        // fl_cover and relabels itself On; a second click sends true again.
        click(R.id.tv_power_off);
        assertEquals(false, dp("1"));
        assertEquals(View.VISIBLE, find(R.id.fl_cover).getVisibility());
        assertEquals("On", text(R.id.tv_power_off));
        click(R.id.tv_power_off);
        assertEquals(true, dp("1"));
        report("5", "cooking");
        // While cooking the same click only opens a confirm dialog, so data point 1 stays true
        // until its confirm button is pressed.
        click(R.id.tv_power_off);
        assertEquals(true, dp("1"));
        ShadowDialog.getLatestDialog().findViewById(com.smart.common.R.id.tv_common_confirm).performClick();
        idle();
        assertEquals(false, dp("1"));
        assertEquals("Off", text(R.id.tv_fryer_status));
    }

    @Test
    public void startPauseResumeStartNowAndReheat() {
        // The start button goes through start (status cooking), pause (data point 13 true) and
        // resume (13 false); during an appointment it reads Start now and starts cooking with data
        // point 8 set to 0; after done it sends reheat as the mode.
        click(R.id.iv_fryer_start);
        assertEquals("cooking", dp("5"));
        assertEquals("Pause", text(R.id.tv_fryer_start));
        click(R.id.iv_fryer_start);
        assertEquals(true, dp("13"));
        assertEquals("Paused", text(R.id.tv_fryer_status));
        assertEquals("Resume", text(R.id.tv_fryer_start));
        click(R.id.iv_fryer_start);
        assertEquals(false, dp("13"));
        report("5", "appointment");
        assertEquals("Start now", text(R.id.tv_fryer_start));
        click(R.id.iv_fryer_start);
        assertEquals("cooking", dp("5"));
        assertEquals(0, dp("8"));
        report("5", "done");
        click(R.id.iv_fryer_start);
        assertEquals("reheat", dp("3"));
        assertTrue(page() instanceof WorkingFragment);
    }

    @Test
    public void aModeFromTheMenuGridGoesToTheDeviceAndItsPageIsShown() {
        // The menu grid sits in the first child fragment of the main menu's pager; its third cell
        // sends beef and stays selected.
        ViewPager2 pager = (ViewPager2) find(R.id.vp2_recipe);
        RecyclerView grid = page().getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rv_cook_menu);
        grid.getChildAt(2).performClick();
        idle();
        assertEquals("beef", dp("3"));
        assertTrue(grid.getChildAt(2).isSelected());
        // A reported mode of Preheat moves the pager to page 1 within 500 ms.
        report("3", "Preheat");
        wait(500);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theTemperaturePickerSetsTheCookTemperature() {
        click(R.id.tv_bake_temperature);
        // The temperature picker starts at 40 in steps of 5, so index (185 - 40) / 5 = 29 sends
        // 185.
        pick("set_cook_temperature", (185 - 40) / 5);
        assertEquals(185, dp("6"));
        assertNull(dialog("set_cook_temperature"));
        assertEquals("185", text(R.id.tv_bake_temperature));
    }

    @Test
    public void theTimePickerSetsTheCookTime() {
        click(R.id.tv_bake_time);
        // 0 hours and 20 minutes send 20 as data point 9.
        pick("set_cook_time", 0, 20);
        assertEquals(20, dp("9"));
        assertNull(dialog("set_cook_time"));
        assertEquals("20", text(R.id.tv_bake_time));
    }

    @Test
    public void aScheduledCookCountsDownAndCanBeCancelled() {
        click(R.id.btn_schedule);
        // 1 hour 30 minutes sends 1 × 60 + 30 = 90 as data point 8, and the appointing page shows
        // 01:30.
        pick("set_cook_schedule", 1, 30);
        assertEquals(90, dp("8"));
        assertTrue(page() instanceof AppointingFragment);
        assertEquals("01:30", text(R.id.tv_remain_time));
        click(R.id.btn_cancel_schedule);
        // Cancelling asks for confirmation; confirming sends data point 2 false and returns to the
        // main menu.
        ShadowDialog.getLatestDialog().findViewById(com.smart.common.R.id.tv_common_confirm).performClick();
        idle();
        assertEquals(false, dp("2"));
        assertTrue(page() instanceof MainMenuFragment);
    }

    @Test
    public void stopNowClearsTheRecipeThenStops() {
        click(R.id.iv_fryer_start);
        // With recipe 101 running, stop now first sends data point 4 as 0 and sets standby only
        // after a delay, which is why cooking is still read before wait(200).
        report("4", 101);
        click(R.id.btn_end_immediately);
        assertEquals(0, dp("4"));
        assertEquals("cooking", dp("5"));
        wait(200);
        assertEquals("standby", dp("5"));
        assertTrue(page() instanceof MainMenuFragment);
    }

    @Test
    public void aNewCookAfterADoneCookGoesBackToTheMenu() {
        // After a done cook in recipe mode, the label reads Recipe and a new cook sends mode
        // default.
        report("3", "recipe");
        report("5", "done");
        wait(200);
        assertEquals("Recipe", text(R.id.tv_cook_recipe));
        click(R.id.btn_start_new_cook);
        assertEquals("default", dp("3"));
        assertTrue(page() instanceof MainMenuFragment);
    }

    @Test
    public void theOneStepRecipeNameShowsWhileCooking() {
        report("3", "recipe");
        // Recipe mode with recipe 101 while cooking shows that recipe's name.
        report("4", 101);
        report("5", "cooking");
        assertEquals("Crispy chicken wings", text(R.id.tv_cook_recipe));
    }

    @Test
    public void theRecipeBrowserListsTheCurrentModesRecipesAndShowsOne() {
        // The recipe browser gets the current mode Chicken as cook_mode and lists that mode's one
        // recipe; clicking it opens the dialog tagged recipe_detail.
        report("3", "Chicken");
        click(R.id.tv_cloud_menu);
        FryerRecipeActivity recipes = Phone.next(activity, FryerRecipeActivity.class);
        assertEquals("Chicken", recipes.getIntent().getStringExtra("cook_mode"));
        idle();
        ListView list = recipes.findViewById(R.id.lv_recipe);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        idle();
        assertNotNull(recipes.getSupportFragmentManager().findFragmentByTag("recipe_detail"));
    }

    @Test
    public void aNewerFirmwareIsOfferedAndInstalled() {
        // Confirming the offer installs the firmware; the dialog closes and the success toast
        // appears.
        dialog("ota_upgrade").requireView().findViewById(com.smart.app.R.id.btn_ok).performClick();
        idle();
        assertNull(dialog("ota_upgrade"));
        assertEquals(activity.getString(com.smart.app.R.string.device_upgrade_success), ShadowToast.getTextOfLatestToast());
    }
}
