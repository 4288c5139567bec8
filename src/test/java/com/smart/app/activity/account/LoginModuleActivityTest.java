/*
 * Robolectric test that LoginModuleActivity observes the RegisterViewModel it shares through
 * ViewModelProvider: setting the snackbar value shows the message, and tapping the dismiss action
 * sets the value back to an empty string.
 */
package com.smart.app.activity.account;

import androidx.lifecycle.ViewModelProvider;

import com.smart.app.testing.Ui;
import com.smart.app.viewmodel.RegisterViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login module's shell: its view model's message shows as a snackbar, and "I know" clears it. */
@RunWith(RobolectricTestRunner.class)
public class LoginModuleActivityTest {

    @Test
    public void aMessageShowsAndIKnowClearsIt() {
        LoginModuleActivity shell = Ui.on(Robolectric.buildActivity(LoginModuleActivity.class).setup().get());
        // Asking ViewModelProvider with the shell as owner returns the same activity-scoped
        // instance that the screen observes.
        RegisterViewModel model = new ViewModelProvider(shell).get(RegisterViewModel.class);
        model.getSnackbar().setValue("No network");
        Ui.until(() -> Ui.shows("No network"));
        Ui.tap("I know");
        Ui.until(() -> "".equals(model.getSnackbar().getValue()));
    }
}
