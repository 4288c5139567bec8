/*
 * Robolectric tests of RegisterActivity: an email registration after a region is picked in
 * CountrySelectActivity, the loading removed when the account check fails, a countdown carried
 * over from a stored time, and the no-code feedback sheet. The DataHolder entries login_account,
 * verification_count_timereg and verification_accountreg set the starting account and countdown,
 * so each case writes them first. LoginViewModel.ipLocation runs before the screen is built so
 * that a region is known.
 */
package com.smart.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smart.app.testing.Ui;
import com.smart.app.utils.ProgressUtil;
import com.smart.app.viewmodel.LoginViewModel;
import com.smart.common.config.DataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Registering with a code, the region picker, the code's countdown and the "no code" sheet. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void aPickedRegionsEmailRegistersWithTheSentCode() {
        Ui.api();
        DataHolder.getInstance().save("login_account", "");
        new LoginViewModel().ipLocation();   // the login screen finds the region first
        RegisterActivity register = Ui.on(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        // Before a region is picked, the screen asks for a phone number; once United States is
        // picked, it shows Email instead.
        assertTrue(Ui.shows("Phone number"));
        // This brand hides the register screen's region row: the region list is opened over it from outside.
        CountrySelectActivity picker = Ui.on(Robolectric.buildActivity(CountrySelectActivity.class).setup().get());
        // The search filters as you type: "ger" keeps Germany and drops United States.
        Ui.type("Search", "ger");
        assertTrue(Ui.shows("Germany"));
        assertFalse(Ui.shows("United States"));
        // The search field is found by its current query text so the query can be replaced.
        Ui.type("ger", "united st");
        Ui.tap("United States");
        Ui.tap("OK");
        assertTrue(picker.isFinishing());
        // Back on the register screen, the picked region switches the account field to Email.
        Ui.on(register);
        Ui.until(() -> Ui.shows("Email"));

        Ui.type("Email", "new@example.org");
        Ui.tap("Get code");
        Ui.until(() -> Ui.shows("60s"));
        // Picks a code that is sure to be wrong: 0000, unless that is the real code, in which case
        // 1111.
        Ui.type("Verification code", "0000".equals(Ui.api().codeFor("new@example.org")) ? "1111" : "0000");
        Ui.type("Password", "secret12");
        Ui.tap("Register");
        // The agreement is checked before the code, so the wrong code is reported only after
        // privacy has been ticked.
        Ui.until(() -> Ui.shows("Please agree to the user agreement and privacy policy first"));
        Ui.tap("privacy");
        Ui.tap("Register");
        Ui.until(() -> Ui.shows("Wrong verification code"));
        // The code field is found by whichever of the two wrong codes it holds, and that code is
        // replaced by the real one.
        Ui.type(Ui.texts().contains("0000") ? "0000" : "1111", Ui.api().codeFor("new@example.org"));
        Ui.tap("Register");
        Ui.until(register::isFinishing);
        // A successful registration finishes and starts LoginActivity, and the new account can
        // then sign in.
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(register));
        assertTrue(Ui.canLogIn("new@example.org", "secret12"));
    }

    @Test
    public void aFailedAccountCheckTakesTheLoadingAway() {
        Ui.api();
        DataHolder.getInstance().save("login_account", "");
        Ui.on(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        Ui.type("Phone number", "13800000077");
        Ui.tapUnanswered("Get code");
        assertFalse(ProgressUtil.isShowLoading());
    }

    @Test
    public void aScreenOpenedAgainWithinTheMinuteGoesOnCounting() {
        // A request stored 44.5 seconds ago leaves 15.5 seconds of the minute, shown as 15s.
        // Idling 15 more seconds reaches the end, and Resend appears.
        DataHolder.getInstance().save("verification_count_timereg", System.currentTimeMillis() - 44500);
        DataHolder.getInstance().save("verification_accountreg", "count@example.org");
        Ui.on(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        assertTrue(Ui.shows("count@example.org"));
        assertTrue(Ui.shows("15s"));
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        Ui.frames();
        assertTrue(Ui.shows("Resend"));
    }

    @Test
    public void theNoCodeSheetTogglesItsVotesAndSendsTheFeedback() {
        Ui.api();
        DataHolder.getInstance().save("login_account", "");
        // A start time of zero puts the last code request far in the past.
        DataHolder.getInstance().save("verification_count_timereg", 0L);
        new LoginViewModel().ipLocation();
        RegisterActivity register = Ui.on(Robolectric.buildActivity(RegisterActivity.class).setup().get());
        Ui.type("Phone number", "13800000000");
        int before = Ui.api().feedback().size();
        // The sheet is opened directly and sits under the fragment tag verification_tip.
        register.showVerificationNotReceiveDialog();
        Ui.frames();
        // The two votes exclude each other: tv_difference is tapped and then tv_praize, which
        // leaves praise selected and difference cleared.
        Ui.tap("tv_difference");
        Ui.tap("tv_praize");
        assertTrue(register.getSupportFragmentManager().findFragmentByTag("verification_tip").getView()
                .findViewById(com.smart.app.R.id.tv_praize).isSelected());
        assertFalse(register.getSupportFragmentManager().findFragmentByTag("verification_tip").getView()
                .findViewById(com.smart.app.R.id.tv_difference).isSelected());
        Ui.tap("Still no code? Tell us");
        Ui.until(() -> Ui.shows("Thank you, your feedback was sent"));
        assertEquals(before + 1, Ui.api().feedback().size());
        // The feedback sent carries the typed phone number as user_phone.
        assertEquals("13800000000", Ui.api().feedback().get(before).get("user_phone").getAsString());
    }
}
