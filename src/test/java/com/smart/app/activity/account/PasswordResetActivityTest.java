package com.smart.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.smart.app.activity.user.ChangePasswordActivity;
import com.smart.app.testing.Ui;
import com.smart.common.config.DataHolder;
import com.smart.common.login.vantop.User;
import com.smart.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A forgotten password reset by code, and a password changed while signed in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetActivityTest {

    private void newPasswordByCode(String account) {
        Ui.tap("Get code");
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
    public void aSignedInUserChangesThePasswordAndLogsInAgain() {
        Ui.account("change@example.org", "secret12");
        ChangePasswordActivity first = Robolectric.buildActivity(ChangePasswordActivity.class).get();
        SharedPreferencesUtil.putBean(first, "user", new Gson().fromJson(
                "{\"user_id\":\"1\",\"user_email\":\"change@example.org\",\"tuya_account\":{\"tuya_country_code\":\"1\"}}", User.class));
        ChangePasswordActivity change = Ui.on(Robolectric.buildActivity(ChangePasswordActivity.class).setup().get());
        newPasswordByCode("change@example.org");
        Ui.tap("Confirm");
        Ui.until(() -> change.isFinishing());
        Intent login = shadowOf(change).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertTrue(Ui.canLogIn("change@example.org", "newpass34"));
    }
}
