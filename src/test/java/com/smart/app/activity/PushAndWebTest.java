/*
 * Robolectric tests that follow a tapped notification from UMMessageActivity through
 * SplashActivity to MainActivity, the Education splash's hand-off once its Lottie animation ends,
 * the web page's loading and link handling, and Wifi5GtTipDialog's buttons and survival across
 * recreation. The push and splash cases call signedIn first, so the splash's route leads home
 * rather than to login. Each hand-off is read from the shadow's next started intent and fed into
 * the next buildActivity, so the extras checked at the end are the ones each screen copied
 * forward. Idling the main looper stands in for real delays, such as the splash's one-second wait.
 */
package com.smart.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.smart.app.R;
import com.smart.app.activity.message.UMMessageActivity;
import com.smart.app.testing.Ui;
import com.smart.app.view.Wifi5GtTipDialog;
import com.smart.common.utils.SharedPreferencesUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A tapped push, the Education splash, the in-app web page and the 5 GHz Wi-Fi warning. */
@RunWith(RobolectricTestRunner.class)
public class PushAndWebTest {

    /**
     * Writes the stored state the splash reads before it routes: consent already given, the token
     * not expired, and a user signed in through TuyaHomeSdk with empty callbacks. Idling the main
     * looper afterwards lets any sign-in work posted to it run before the test builds its
     * activities.
     */
    private static void signedIn() {
        android.content.Context app = ApplicationProvider.getApplicationContext();
        SharedPreferencesUtil.putBoolean(app, "show_location_dialog", true);
        SharedPreferencesUtil.putBoolean(app, "isTokenExpired", false);
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("1", "push@example.org", "pw", new com.tuya.smart.android.user.api.ILoginCallback() {
            public void onSuccess(com.tuya.smart.android.user.bean.User user) {
            }

            public void onError(String code, String error) {
            }
        });
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTappedPushReachesHomeThroughTheSplash() {
        signedIn();
        // The body is JSON, and each field under extra is expected to arrive as its own string
        // extra on the MainActivity intent, while msg_id comes from the top level.
        Intent tap = new Intent().putExtra("body",
                "{\"msg_id\":\"m-7\",\"extra\":{\"link\":\"https://example.org/n\",\"inlinks\":\"1\",\"notice_id\":\"n-7\",\"title\":\"Hello\"}}");
        UMMessageActivity push = Robolectric.buildActivity(UMMessageActivity.class, tap).create().get();
        // onMessage is called by hand with the same intent, so the push activity's routing runs
        // without a push service delivering anything.
        push.onMessage(tap);
        Intent splashIntent = shadowOf(push).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        // The push screen has finished itself once it has started the splash.
        assertTrue(push.isFinishing());
        // setup runs create, start and resume, and the one second of looper time idled next
        // releases the splash's delayed start of MainActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.smart.app.activity.MainActivity", home.getComponent().getClassName());
        assertEquals("https://example.org/n", home.getStringExtra("link"));
        assertEquals("1", home.getStringExtra("inlinks"));
        assertEquals("n-7", home.getStringExtra("notice_id"));
        assertEquals("Hello", home.getStringExtra("title"));
        assertEquals("m-7", home.getStringExtra("msg_id"));
    }

    @Test
    public void aPlainPushWithoutExtraOpensTheSplash() {
        // There is no signedIn call and no extra object, yet the splash is still started and
        // carries msg_id on its own.
        Intent tap = new Intent().putExtra("body", "{\"msg_id\":\"m-8\"}");
        UMMessageActivity push = Robolectric.buildActivity(UMMessageActivity.class, tap).create().get();
        push.onMessage(tap);
        Intent splash = shadowOf(push).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("m-8", splash.getStringExtra("msg_id"));
    }

    @Test
    public void theEducationSplashGoesHomeAfterItsAnimationWithTheNoticeFields() {
        signedIn();
        // Both storage permissions are granted first, so the path under test is the one where they
        // are already held.
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The launch keys differ from the keys asserted at the end: link becomes getLink, the
        // inlinks value "1" becomes the boolean getInlinks true, title becomes getMessageTitle,
        // and google.message_id becomes getServiceMessageId.
        Intent launch = new Intent().putExtra("tag", "android_notice").putExtra("link", "https://example.org/e")
                .putExtra("inlinks", "1").putExtra("title", "News").putExtra("google.message_id", "g-1");
        SplashActivityEducation splash = Robolectric.buildActivity(SplashActivityEducation.class, launch).setup().get();
        LottieAnimationView lottie = splash.findViewById(R.id.lottie_splash);
        // The composition loads asynchronously, and until it exists the view has no frames, so
        // getMaxFrame and setFrame below could not reach an end.
        Ui.until(() -> lottie.getComposition() != null);
        // Progress is pushed to the end, the animation is restarted and then set to its last
        // frame, so its end is reached without waiting the animation's real length.
        lottie.setProgress(1f);
        lottie.cancelAnimation();
        lottie.playAnimation();
        lottie.setFrame((int) lottie.getMaxFrame());   // the animation reaches its end
        // Each poll advances the looper by 100 ms so that any delayed start can run, and it stops
        // once a start is recorded. peek leaves that start in place for getNextStartedActivity
        // below.
        Ui.until(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.smart.app.activity.MainActivity", home.getComponent().getClassName());
        assertEquals("https://example.org/e", home.getStringExtra("getLink"));
        assertTrue(home.getBooleanExtra("getInlinks", false));
        assertEquals("News", home.getStringExtra("getMessageTitle"));
        assertEquals("g-1", home.getStringExtra("getServiceMessageId"));
    }

    @Test
    public void theWebPageShowsItsTitleAndSendsMailLinksToAChooser() {
        Intent open = new Intent().putExtra("title", "Website").putExtra("url", "https://example.org/");
        WebsiteWarrantyActivity web = Ui.on(Robolectric.buildActivity(WebsiteWarrantyActivity.class, open).setup().get());
        assertTrue(Ui.shows("Website"));
        // The page's WebView is reached as the first child of the fl_web_view container, and its
        // shadow reports the last URL passed to loadUrl.
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(R.id.fl_web_view)).getChildAt(0);
        assertEquals("https://example.org/", shadowOf(view).getLastLoadedUrl());
        // Returning true means the client handled the mailto link itself. It starts a chooser that
        // wraps a mail intent whose EXTRA_EMAIL array holds the address without the scheme.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:service@vendor.example"));
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("service@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // An ordinary https link returns false, which leaves the WebView to load it itself.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/next"));
    }

    @Test
    public void aPageWithoutTitleShowsItselfAndStaysOpenOnOtherKeys() {
        WebsiteWarrantyActivity web = Ui.on(Robolectric.buildActivity(WebsiteWarrantyActivity.class,
                new Intent().putExtra("url", "https://example.org/")).setup().get());
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(R.id.fl_web_view)).getChildAt(0);
        // With no title extra given, reporting 90% progress through the chrome client is expected
        // to leave the WebView visible.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 90);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Only a key other than back is sent, and the activity does not finish on it.
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(web.isFinishing());
    }

    @Test
    public void theFiveGigahertzWarningClosesBeforeItTellsWhichButton() {
        // A plain AppCompatActivity hosts the dialog fragment, so none of the app's own screens
        // take part.
        AppCompatActivity host = Ui.on(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        List<String> heard = new ArrayList<>();
        // The listener records each callback by name, so the list shows both which callbacks ran
        // and how many times.
        Wifi5GtTipDialog dialog = new Wifi5GtTipDialog.Builder().setOnConfirmClickListener(new Wifi5GtTipDialog.OnConfirmClickListener() {
            public void onGoOn() {
                heard.add("go on");
            }

            public void onSwitchWifi() {
                heard.add("switch");
            }

            public void showDealMethod() {
                heard.add("deal");
            }
        }).build();
        dialog.show(host.getSupportFragmentManager(), "wifi_5g");
        Ui.frames();
        Ui.tap("How to switch to 2.4 GHz");
        // Tapping the deal text produced exactly one callback, showDealMethod.
        assertEquals(List.of("deal"), heard);
        // Together with the check above, this shows the dialog was no longer showing once the
        // callback had run.
        assertFalse(dialog.isAdded() && dialog.getDialog() != null && dialog.getDialog().isShowing());
        // Built with setIsShowDeal(false) and no listener, the dialog hides the deal text as GONE,
        // and tapping go-on still closes it even though there is no listener to call.
        Wifi5GtTipDialog noDeal = new Wifi5GtTipDialog.Builder().setIsShowDeal(false).build();
        noDeal.show(host.getSupportFragmentManager(), "wifi_5g_2");
        Ui.frames();
        assertEquals(View.GONE, noDeal.getView().findViewById(R.id.tv_5g_deal).getVisibility());
        Ui.tap("Go on anyway");
        assertFalse(noDeal.getDialog() != null && noDeal.getDialog().isShowing());
    }

    @Test
    public void theFiveGigahertzWarningIsShownAgainAfterARotation() {
        // The controller is kept so that recreate can destroy and rebuild the host as a rotation
        // would, and the fragment manager restores the dialog under its tag.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new Wifi5GtTipDialog.Builder().build().show(host.get().getSupportFragmentManager(), "wifi_5g");
        Ui.frames();
        host.recreate();
        Ui.on(host.get());
        Ui.frames();
        // The restored dialog shows its go-on text again after recreation.
        assertTrue(Ui.shows("Go on anyway"));
    }
}
