/*
 * Robolectric tests of LoginActivity: a successful sign-in that stores the account and goes home,
 * the local checks and the server refusals shown as tips, the links to password reset and
 * registration, and the password eye along with the offline snackbar. Every screen is built
 * through open, and the sign-in cases register their account first. The Compose content gives the
 * eye no text to tap by, so fieldButton finds it by walking the semantics tree down from the
 * window's views.
 */
package com.smart.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;

import com.smart.app.login.UserSave;
import com.smart.app.testing.Phone;
import com.smart.app.testing.Ui;
import com.smart.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Logging in with account and password, its checks and its failures, and the two links. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity open() {
        Ui.api();
        return Ui.on(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    @Test
    public void aRegisteredAccountLogsInAndGoesHome() {
        Ui.account("login@example.org", "secret12");
        LoginActivity login = open();
        Ui.type("Email or phone number", "login@example.org");
        Ui.type("Password", "secret12");
        Ui.tap("Log in");
        // The sign-in answer arrives asynchronously, so the test waits for finishing before it
        // reads the started activity.
        Ui.until(login::isFinishing);
        assertEquals("com.smart.app.activity.MainActivity", Ui.nextStarted(login));
        // The account is saved under save_user as a UserSave bean and is read back here through
        // the same preferences helper.
        assertEquals("login@example.org", SharedPreferencesUtil.getBean(login, "save_user", UserSave.class).getUserAccount());
    }

    @Test
    public void theChecksAndTheServerRefusalsShowTheirTips() {
        Ui.account("wrong@example.org", "secret12");
        open();
        Ui.type("Email or phone number", "wrong@example.org");
        // Five characters is one fewer than the six the tip asks for.
        Ui.type("Password", "abc12");
        Ui.tap("Log in");
        assertTrue(Ui.shows("The password must have at least 6 characters"));
        // The password field now shows five mask dots, which is the text used to find it again.
        Ui.type("•••••", "abcdef12");
        Ui.tap("Log in");
        Ui.until(() -> Ui.shows("Wrong account or password"));
        // The account field is found by its current text. An unknown account gets a register
        // prompt instead of the wrong-password tip.
        Ui.type("wrong@example.org", "nobody@example.org");
        Ui.tap("Log in");
        Ui.until(() -> Ui.shows("This account does not exist. Register it?"));
        Ui.tap("Cancel");
        // Clearing the account makes the enter-your-account tip appear.
        Ui.type("nobody@example.org", "");
        Ui.tap("Log in");
        assertTrue(Ui.shows("Please enter your account"));
    }

    @Test
    public void theLinksOpenResetAndRegister() throws Exception {
        LoginActivity login = open();
        Ui.tap("Forgot password?");
        assertEquals(PasswordResetActivity.class.getName(), Ui.nextStarted(login));
        Ui.tap("Create an account");
        assertEquals(RegisterActivity.class.getName(), Ui.nextStarted(login));
        // A registration starts the sign-in screen again: this one comes back instead of a second.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, login.getPackageManager().getActivityInfo(login.getComponentName(), 0).launchMode);
    }

    /** The button without text inside a text field (the password's eye). */
    private static SemanticsNode fieldButton(View v) {
        // A Compose host view implements RootForTest, and its unmerged semantics tree keeps the
        // eye's own node apart from the text field's node.
        if (v instanceof RootForTest) return fieldButton(((RootForTest) v).getSemanticsOwner().getUnmergedRootSemanticsNode(), false);
        // Any other view is searched depth first through its children, and the first match wins.
        // null means no Compose root held such a button.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SemanticsNode n = fieldButton(((ViewGroup) v).getChildAt(i));
            if (n != null) return n;
        }
        return null;
    }

    private static SemanticsNode fieldButton(SemanticsNode n, boolean inField) {
        // A node matches when some ancestor accepts SetText, which marks a text field, and the
        // node itself has a Role.
        if (inField && n.getConfig().contains(SemanticsProperties.INSTANCE.getRole())) return n;
        for (SemanticsNode c : n.getChildren()) {
            // inField is passed down, so once a text field has been entered, every descendant of
            // it qualifies.
            SemanticsNode f = fieldButton(c, inField || n.getConfig().contains(SemanticsActions.INSTANCE.getSetText()));
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void theEyeShowsThePasswordAndOfflineASnackbarLeadsToTheWifiSettings() {
        LoginActivity login = open();
        Ui.type("Password", "abcdef12");
        assertTrue(Ui.shows("••••••••"));
        // The eye's click action is invoked directly instead of through a touch.
        fieldButton(login.getWindow().getDecorView()).getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        Ui.frames();
        assertTrue(Ui.shows("abcdef12"));
        // Phone.wifi with null and 0 is used to take the network away before the login attempt,
        // which is why the unavailable tip is expected.
        Phone.wifi(null, 0);
        Ui.type("Email or phone number", "a@b.cd");
        Ui.tap("Log in");
        Ui.until(() -> Ui.shows("The network is unavailable. Please check your network settings."));
        Ui.tap("Settings");
        // The snackbar's Settings action opens the system Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Shadows.shadowOf(login).getNextStartedActivity().getAction());
    }
}
