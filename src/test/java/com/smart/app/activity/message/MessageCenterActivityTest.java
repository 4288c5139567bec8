/*
 * Checks the message center against the server's notices and the SDK's messages. The list holds
 * both sources in one order, newest first. A notice opens a web page built from the server's base
 * URL, and a message opens its detail screen. A deleted message stays gone when the screen is
 * built again. Ui.on switches which screen the text helpers read, so it is called again before
 * returning to the list.
 */
package com.smart.app.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.app.R;
import com.smart.app.testing.Ui;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The message center: Tuya messages and the API's notices newest first, opening and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Test
    public void messagesAndNoticesAreMergedNewestFirstOpenedAndDeleted() {
        // Starting the server first points the app's requests at it before the activity makes any.
        Ui.api();
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("1", "msg@example.org", "pw", new ILoginCallback() {
            public void onSuccess(User user) {
            }

            public void onError(String code, String error) {
            }
        });
        MessageCenterActivity center = Ui.on(Robolectric.buildActivity(MessageCenterActivity.class).setup().get());
        // Welcome is the last row, so its appearing means the list has loaded.
        Ui.until(() -> Ui.shows("Welcome"));
        List<String> texts = Ui.texts();
        // Three pairwise checks pin the order of all four rows, newest at the top.
        assertTrue(texts.indexOf("Air Fryer: cooking done") < texts.indexOf("Living Room Vacuum finished cleaning"));
        assertTrue(texts.indexOf("Living Room Vacuum finished cleaning") < texts.indexOf("Service maintenance"));
        assertTrue(texts.indexOf("Service maintenance") < texts.indexOf("Welcome"));

        Ui.tap("Service maintenance");
        Intent web = shadowOf(center).getNextStartedActivity();
        assertEquals("com.smart.app.activity.WebsiteWarrantyActivity", web.getComponent().getClassName());
        assertEquals(Ui.api().baseUrl() + "/files/web/maintenance.html", web.getStringExtra("url"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Ui.tap("Air Fryer: cooking done");
        Intent show = shadowOf(center).getNextStartedActivity();
        assertEquals(MessageShowActivity.class.getName(), show.getComponent().getClassName());
        // The detail screen is built from the very intent the list sent, so it shows what the row
        // passed along.
        Ui.on(Robolectric.buildActivity(MessageShowActivity.class, show).setup().get());
        assertTrue(Ui.shows("Device alert") && Ui.shows("2024-05-02 18:05") && Ui.shows("Air Fryer: cooking done"));

        Ui.on(center);
        RecyclerView list = center.findViewById(R.id.recyclerView);   // the first row's swipe menu, its delete button
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        assertTrue(Ui.shows("Delete this message?"));
        Ui.tap("Confirm");
        Ui.until(() -> !Ui.shows("Air Fryer: cooking done"));
        center.finish();
        // A new screen loads its rows afresh, so the row missing here means the delete reached the
        // data, not just the list on screen.
        MessageCenterActivity again = Ui.on(Robolectric.buildActivity(MessageCenterActivity.class).setup().get());
        Ui.until(() -> Ui.shows("Welcome"));
        assertFalse(Ui.shows("Air Fryer: cooking done"));
    }
}
