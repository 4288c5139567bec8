/*
 * Drives the feedback screen end to end against the server that Ui.api starts. A logged-in user
 * opens it, and submit is refused twice: first for lack of a model, then for lack of an issue
 * type. Two photos are added through the image selector, and one of them is deleted before
 * sending. The test then waits for both the feedback record and an uploaded log file, and checks
 * that only the readable photo went with the text and type. The order of steps matters, since each
 * toast check reads only the latest toast shown.
 */
package com.smart.app.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.smart.app.R;
import com.smart.app.testing.Ui;
import com.smart.app.utils.imageselector.utils.ImageSelector;
import com.smart.app.utils.imageselector.ImageSelectorActivity;
import com.smart.common.user.UserHelper;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Sending feedback: its checks, a model, a type, text, photos, and the zipped logs to OSS. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackVtActivityTest {

    @Test
    public void feedbackWithAModelTextTypeAndPhotoReachesTheServerWithTheLogs() throws Exception {
        Ui.account("fb@example.org", "secret12");
        // The app's own user holder gets the server's login answer; the SDK user is signed in
        // below with callbacks that ignore the result.
        UserHelper.getInstance().setCurrentUser(Ui.logIn("fb@example.org", "secret12"));
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("1", "fb@example.org", "pw", new ILoginCallback() {
            public void onSuccess(User user) {
            }

            public void onError(String code, String error) {
            }
        });
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedBackVtActivity feedback = Ui.on(Robolectric.buildActivity(FeedBackVtActivity.class).setup().get());
        // The server's feedback count before submitting, so the new record is read at index before
        // rather than assumed to be the first.
        int before = Ui.api().feedback().size();

        Ui.tap("Submit");
        assertEquals("Choose a model", ShadowToast.getTextOfLatestToast());
        Ui.tap("Choose a model");
        Ui.until(() -> Ui.shows("Robot Vacuum E20"));
        Ui.tap("Robot Vacuum E20");
        // Another model's name vanishing shows the model list has closed.
        Ui.until(() -> !Ui.shows("Air Fryer AF600"));
        ((EditText) feedback.findViewById(R.id.feedbackEt)).setText("Suction is weak");
        // The counter reads length/limit: "Suction is weak" is 15 characters, so 15/500.
        assertTrue(Ui.shows("15/500"));
        Ui.tap("Submit");
        assertEquals("Please choose the type of issue", ShadowToast.getTextOfLatestToast());
        Ui.tap("Connection");

        GridView photos = feedback.findViewById(R.id.gridView);
        String copy = null;
        // Two rounds add two photos; after the loop, copy holds the path the selector returned for
        // the second one.
        for (String name : new String[]{"photo.jpg", "gone.jpg"}) {
            Ui.frames();
            photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.iv_image).performClick();   // the "add" cell
            Ui.tap("Choose from the album");
            // Tapping the album entry starts the selector for a result; the same intent builds the
            // selector and later routes its answer back.
            Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
            ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
            File photo = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The selector's own pick request is answered with the small JPEG written just before,
            // as an album would.
            shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // The selector's result goes back to the feedback screen as OK only if the selector
            // finished itself, otherwise as 0.
            shadowOf(feedback).receiveResult(pick, selector.isFinishing() ? Activity.RESULT_OK : 0, shadowOf(selector).getResultIntent());
            copy = shadowOf(selector).getResultIntent().getStringArrayListExtra(ImageSelector.SELECT_RESULT).get(0);
        }
        assertTrue(Ui.shows("Photos(2/4)"));
        assertTrue(new File(copy).delete());   // a photo that can no longer be read is left out
        ShadowBitmapFactory.setAllowInvalidImageData(false);   // as on a phone: no bitmap from a missing file

        Ui.tap("Submit");
        // Both must hold: a new feedback record, and an uploaded file whose key has the user-logs
        // path with the account in its name.
        Ui.until(() -> Ui.api().feedback().size() > before && Ui.api().files().keySet().stream().anyMatch(k -> k.contains("/Android/user-logs/Log-fb@example.org-")));
        JsonObject sent = Ui.api().feedback().get(before);
        assertEquals("Suction is weak", sent.get("feedback_content").getAsString());
        // Choosing Connection is sent as type 0.
        assertEquals(0, sent.get("feedback_type").getAsInt());
        assertTrue(sent.getAsJsonObject("feedback_imglist").get("p1").getAsString().startsWith("data:image/jpeg;base64,"));
        // Only p1 is present, because the deleted second photo adds no entry.
        assertEquals(1, sent.getAsJsonObject("feedback_imglist").size());
        Ui.until(feedback::isFinishing);
        assertEquals("Thank you, your feedback was sent", ShadowToast.getTextOfLatestToast());
    }
}
