/*
 * Robolectric tests of PasswordResetActivity and ChangePasswordActivity. They cover a code
 * requested and entered to set a new password, an account stored with spaces, the loading removed
 * after a failed account check, the country code sent with the no-code feedback, and a signed-in
 * change that sends the user back to login. Both screens read their account from stored state,
 * either DataHolder's login_account or the user bean in preferences, so each case writes it before
 * building the activity. newPasswordByCode runs the shared sequence of requesting, entering and
 * resetting, using the code the test server issued for the account.
 */
package com.smart.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.smart.app.activity.user.ChangePasswordActivity;
import com.smart.app.testing.Ui;
import com.smart.app.utils.ProgressUtil;
import com.smart.common.config.DataHolder;
import com.smart.common.login.vantop.User;
import com.smart.common.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A forgotten password reset by code, and a password changed while signed in, with its "no code" feedback. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetActivityTest {

    @Before
    public void noCountdownGoesOn() {
        DataHolder.getInstance().save("verification_accountpasswd", "");   // an earlier case's code request
    }

    private void newPasswordByCode(String account) {
        Ui.tap("Get code");
        // The countdown label marks the answered request, so the code is fetched only after it
        // appears.
        Ui.until(() -> Ui.shows("60s"));
        Ui.type("Verification code", Ui.api().codeFor(account));
        Ui.type("New password", "newpass34");
        Ui.tap("Reset");
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSentCode() {
        Ui.account("reset@example.org", "secret12");
        DataHolder.getInstance().save("login_account", "reset@example.org");
        PasswordResetActivity reset = Ui.on(Robolectric.buildActivity(PasswordResetActivity.class).setup().get());
        newPasswordByCode("reset@example.org");
        Ui.until(reset::isFinishing);
        assertTrue(Ui.canLogIn("reset@example.org", "newpass34"));
    }

    @Test
    public void anAccountTypedWithSpacesIsResetWithoutThem() {
        Ui.account("13800000011", "secret12");
        // The account is stored with spaces, yet the code and the later login use the digits
        // alone, so the spaces are dropped before anything is sent.
        DataHolder.getInstance().save("login_account", "138 0000 0011");
        PasswordResetActivity reset = Ui.on(Robolectric.buildActivity(PasswordResetActivity.class).setup().get());
        newPasswordByCode("13800000011");
        Ui.until(reset::isFinishing);
        assertTrue(Ui.canLogIn("13800000011", "newpass34"));
    }

    @Test
    public void aFailedAccountCheckTakesTheLoadingAway() {
        DataHolder.getInstance().save("login_account", "nobody@example.org");
        Ui.on(Robolectric.buildActivity(PasswordResetActivity.class).setup().get());
        // The account was never registered, so the check fails and the loading is expected to be
        // gone afterwards.
        Ui.tapUnanswered("Get code");
        assertFalse(ProgressUtil.isShowLoading());
    }

    @Test
    public void theNoCodeFeedbackCarriesTheUsersCountryCode() {
        Ui.account("far@example.org", "secret12");
        // This activity is never set up; it only serves as the Context for storing the user bean,
        // whose tuya_country_code is 86.
        SharedPreferencesUtil.putBean(Robolectric.buildActivity(ChangePasswordActivity.class).get(), "user", new Gson().fromJson(
                "{\"user_id\":\"2\",\"user_email\":\"far@example.org\",\"tuya_account\":{\"tuya_country_code\":\"86\"}}", User.class));
        Ui.on(Robolectric.buildActivity(ChangePasswordActivity.class).setup().get());
        Ui.tap("Get code");
        Ui.until(() -> Ui.shows("60s"));   // the countdown starts with the server's answer
        // 61 seconds of looper time runs out the 60-second countdown, so Resend is offered.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        Ui.tap("Resend");
        Ui.tap("Didn't receive the code?");
        int before = Ui.api().feedback().size();
        Ui.tap("Still no code? Tell us");
        Ui.until(() -> Ui.api().feedback().size() > before);
        // before is the index of the first new entry, and the stored 86 arrives with a plus sign:
        // 86 becomes +86.
        assertEquals("+86", Ui.api().feedback().get(before).get("country_code").getAsString());
    }

    @Test
    public void aSignedInUserChangesThePasswordAndLogsInAgain() {
        Ui.account("change@example.org", "secret12");
        ChangePasswordActivity first = Robolectric.buildActivity(ChangePasswordActivity.class).get();
        SharedPreferencesUtil.putBean(first, "user", new Gson().fromJson(
                "{\"user_id\":\"1\",\"user_email\":\"change@example.org\",\"tuya_account\":{\"tuya_country_code\":\"1\"}}", User.class));
        ChangePasswordActivity change = Ui.on(Robolectric.buildActivity(ChangePasswordActivity.class).setup().get());
        newPasswordByCode("change@example.org");
        // The change screen needs a second confirmation after Reset before it finishes.
        Ui.tap("Confirm");
        Ui.until(() -> change.isFinishing());
        Intent login = shadowOf(change).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags are exactly CLEAR_TASK together with NEW_TASK, so login replaces the whole
        // task and back cannot return to the signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertTrue(Ui.canLogIn("change@example.org", "newpass34"));
    }
}
