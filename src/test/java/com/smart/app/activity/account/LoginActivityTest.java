package com.smart.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smart.app.login.UserSave;
import com.smart.app.testing.Ui;
import com.smart.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Ui.until(login::isFinishing);
        assertEquals("com.smart.app.activity.MainActivity", Ui.nextStarted(login));
        assertEquals("login@example.org", SharedPreferencesUtil.getBean(login, "save_user", UserSave.class).getUserAccount());
    }

    @Test
    public void theChecksAndTheServerRefusalsShowTheirTips() {
        Ui.account("wrong@example.org", "secret12");
        open();
        Ui.type("Email or phone number", "wrong@example.org");
        Ui.type("Password", "abc12");
        Ui.tap("Log in");
        assertTrue(Ui.shows("The password must have at least 6 characters"));
        Ui.type("•••••", "abcdef12");
        Ui.tap("Log in");
        Ui.until(() -> Ui.shows("Wrong account or password"));
        Ui.type("wrong@example.org", "nobody@example.org");
        Ui.tap("Log in");
        Ui.until(() -> Ui.shows("This account does not exist. Register it?"));
        Ui.tap("Cancel");
        Ui.type("nobody@example.org", "");
        Ui.tap("Log in");
        assertTrue(Ui.shows("Please enter your account"));
    }

    @Test
    public void theLinksOpenResetAndRegister() {
        LoginActivity login = open();
        Ui.tap("Forgot password?");
        assertEquals(PasswordResetActivity.class.getName(), Ui.nextStarted(login));
        Ui.tap("Create an account");
        assertEquals(RegisterActivity.class.getName(), Ui.nextStarted(login));
    }
}
