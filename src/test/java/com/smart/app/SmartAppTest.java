/*
 * Checks that SmartApp.finishAllActivity finishes every activity still open, using two plain
 * AppCompatActivity instances built through Robolectric.
 */
package com.smart.app;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signing out closes every screen the app has open. */
@RunWith(RobolectricTestRunner.class)
public class SmartAppTest {

    @Test
    public void finishAllActivityClosesEveryLiveScreen() {
        // Both screens are fully set up, so they count as live when finishAllActivity runs, and
        // nothing else finishes them before the assertions.
        AppCompatActivity first = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppCompatActivity second = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SmartApp.finishAllActivity();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
