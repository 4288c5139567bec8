/*
 * Robolectric tests of the SmartTracker singleton, checking the hits it hands to Matomo. Page
 * paths are the segment names joined with slashes. The device type is appended only to segments
 * and event categories passed to the suffix methods, and events carry the user id. setUp inits the
 * tracker before every test, and tearDown clears the device type because the instance and its
 * state outlive a test.
 */
package com.smart.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.matomo.sdk.Matomo;
import org.matomo.sdk.TrackMe;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartTrackerTest {
    private final SmartTracker tracker = SmartTracker.getInstance();
    private Matomo matomo;

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        tracker.init(context, "http://127.0.0.1/matomo.php", "http://127.0.0.1/app", 1);
        matomo = Matomo.getInstance(context);
    }

    @After
    public void tearDown() {
        tracker.setDeviceType(null);
    }

    /**
     * The newest hit; with no hits, get(-1) throws IndexOutOfBoundsException.
     */
    private TrackMe lastHit() {
        List<TrackMe> hits = matomo.getHits();
        return hits.get(hits.size() - 1);
    }

    @Test
    public void pagesReachTheTrackerAsPathsWithTheDeviceTypeOnEverySuffixedSegment() {
        tracker.trackPage(new String[]{"MainPage", "DrawerPage"});
        assertEquals("/MainPage/DrawerPage", lastHit().get(TrackMe.ACTION_NAME));

        tracker.setDeviceType("X");
        tracker.trackPageWithSuffix(new String[]{"RobotControlMainPage-", "CookingPage-"});
        // With type X, each suffix segment ending in a dash gets X after it: RobotControlMainPage-
        // becomes RobotControlMainPage-X.
        assertEquals("/RobotControlMainPage-X/CookingPage-X", lastHit().get(TrackMe.ACTION_NAME));
        tracker.trackPages(Arrays.asList("HelpPage", "ContactUsPage"));
        // trackPages adds no suffix even while a device type is set.
        assertEquals("/HelpPage/ContactUsPage", lastHit().get(TrackMe.ACTION_NAME));
    }

    @Test
    public void theHomePageHasItsOwnName() {
        tracker.trackPage(Page.Level_1_Home_Page);
        // This page is sent as HomePage, with no leading slash.
        assertEquals("HomePage", lastHit().get(TrackMe.ACTION_NAME));
    }

    @Test
    public void eventsGetTheDeviceTypeOnTheCategoryOnlyAndCarryTheUserId() {
        tracker.setUserTag("user-1");
        tracker.setDeviceType("X");
        tracker.trackEventWithSuffix("RobotSetting-", "BatteryPercentageClick", "BatteryPercentageTracking", 1);
        TrackMe hit = lastHit();
        assertEquals("RobotSetting-X", hit.get(TrackMe.EVENT_CATEGORY));
        assertEquals("BatteryPercentageClick", hit.get(TrackMe.EVENT_ACTION));
        assertEquals("BatteryPercentageTracking", hit.get(TrackMe.EVENT_NAME));
        // The value 1 reaches the hit as the text 1.0.
        assertEquals("1.0", hit.get(TrackMe.EVENT_VALUE));
        assertEquals("user-1", hit.get(TrackMe.USER_ID));

        // An empty tag keeps the earlier user id; an empty type turns the suffix off.
        tracker.setUserTag("");
        tracker.setDeviceType("");
        tracker.trackEventWithSuffix("RobotSetting-", "ResetClick");
        hit = lastHit();
        assertEquals("RobotSetting-", hit.get(TrackMe.EVENT_CATEGORY));
        // The short form sends no event name.
        assertNull(hit.get(TrackMe.EVENT_NAME));
        assertEquals("user-1", hit.get(TrackMe.USER_ID));
    }
}
