/*
 * Starts HelpActivity on the contact route with its own Flutter engine, then acts as the Dart side
 * by sending calls on the tracking and router channels through that engine's messenger. It checks
 * that a page-tracking call reaches Matomo as one action name, that an unknown router method is
 * refused, and that goBack finishes the screen.
 */
package com.smart.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import io.flutter.plugin.common.BinaryMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.matomo.sdk.Matomo;
import org.matomo.sdk.TrackMe;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The drawer's help pages: a Flutter screen whose router and tracking channels the Dart side calls. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void theContactPageTracksItsPagesAndGoesBack() {
        Context app = ApplicationProvider.getApplicationContext();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                HelpActivity.withNewEngine().initialRoute("/help/contact/us").build(app)).setup().get();
        BinaryMessenger dart = help.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        assertEquals("success", dart.handle("flutter_tracking_channel", "page_tracking", Arrays.asList("HelpPage", "ContactUsPage")).getOutcome());
        List<TrackMe> hits = Matomo.getInstance(app).getHits();
        // The newest hit is read because the screen may have logged others first; the page list
        // arrives as one name, joined by slashes with a leading slash.
        assertEquals("/HelpPage/ContactUsPage", hits.get(hits.size() - 1).get(TrackMe.ACTION_NAME));
        assertEquals("not implemented", dart.handle("flutter_router_channel", "gotoMars", null).getOutcome());
        dart.handle("flutter_router_channel", "goBack", null);
        assertTrue(help.isFinishing());
    }
}
