/*
 * Robolectric tests of how SplashActivity starts. A consent dialog appears that back cannot
 * dismiss, and declining it finishes the app. Agreeing stores the show_location_dialog flag and
 * opens login one second later, and a signed-in user goes to MainActivity with the launch extras
 * passed on. The stored preferences and the TuyaHomeSdk sign-in decide the route, so each case
 * sets them before building the activity.
 */
package com.smart.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.smart.app.testing.Ui;
import com.smart.common.utils.SharedPreferencesUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The launch: consent once, then login or home after a second. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void consentIsAskedBackIsIgnoredAndDecliningClosesTheApp() {
        SplashActivity splash = Ui.on(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back is sent as a full down and up pair, as a real press would be, and the dialog is
        // still showing after it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        Ui.tap("不同意");
        assertTrue(splash.isFinishing());
        // Declining stores no consent, so the flag still reads false.
        assertFalse(SharedPreferencesUtil.getBoolean(splash, "show_location_dialog", false));
    }

    @Test
    public void agreeingOpensLoginAfterOneSecond() {
        SplashActivity splash = Ui.on(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Ui.tap("Agree");
        assertTrue(SharedPreferencesUtil.getBoolean(splash, "show_location_dialog", false));
        // The login start is delayed, and idling one second of looper time lets it fire.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("com.smart.app.activity.account.LoginActivity", Ui.nextStarted(splash));
    }

    @Test
    public void aSignedInUserGoesHomeWithTheLaunchExtras() {
        // This activity is never set up; it serves only as the Context for writing preferences
        // before the real splash is built.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).get();
        SharedPreferencesUtil.putBoolean(first, "show_location_dialog", true);
        SharedPreferencesUtil.putBoolean(first, "isTokenExpired", false);
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("1", "a@b.cd", "pw", new com.tuya.smart.android.user.api.ILoginCallback() {
            public void onSuccess(com.tuya.smart.android.user.bean.User user) {
            }

            public void onError(String code, String error) {
            }
        });
        // Lets any sign-in callbacks posted to the main looper run before the splash reads the
        // user state.
        ShadowLooper.idleMainLooper();
        Intent launch = new Intent().putExtra("link", "https://example.org/n");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The link extra is expected to pass from the launch intent to the home intent unchanged.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.smart.app.activity.MainActivity", home.getComponent().getClassName());
        assertEquals("https://example.org/n", home.getStringExtra("link"));
    }
}
