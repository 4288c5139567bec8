/*
 * Gives the Compose screens shared helpers: a sign-in flag that screens override, a network check,
 * and a session-lost dialog. The dialog has no cancel button and cannot be dismissed, so OK is its
 * only way out. OK clears the stored user, marks the token expired, closes every tracked screen
 * and starts the login screen by class name in a new, cleared task.
 */
package com.smart.app.activity;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.smart.app.R;
import com.smart.app.SmartApp;
import com.smart.app.view.ConfirmDialog;
import com.smart.app.view.ConfirmDialogLogOut;
import com.smart.common.utils.RegexUtil;
import com.smart.common.utils.SharedPreferencesUtil;

/** Base of the full-screen (Compose) screens. */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Held as a string so the login screen is started through setClassName, with no compile-time
     * reference to its class.
     */
    public static final String LOGIN_ACTIVITY = "com.smart.app.activity.account.LoginActivity";
    protected String TAG = getClass().getSimpleName();

    /** Whether the screen belongs to a signed-in session (the sign-in screens say no). */
    public boolean needLogin() {
        return true;
    }

    /** Whether the network is up; when it is not, a toast says so. */
    public boolean isConnectNetWork() {
        return RegexUtil.networkIsConnected(this, R.string.network_disable_check_now, 0);
    }

    /**
     * The session was lost: tells the user, and on OK signs out (the stored user is dropped and
     * the token counts as expired) and opens the login screen in place of every other screen.
     */
    public void showDialog(String errorCode, String errorMsg) {
        ConfirmDialogLogOut dialog = new ConfirmDialogLogOut(this);
        dialog.setTitle(getString(R.string.common_login_again));
        dialog.setContent(errorMsg);
        // With the cancel button hidden and setCancelable(false), back or an outside tap cannot
        // close the dialog.
        dialog.hideCancelBtn();
        dialog.setCancelable(false);
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                SharedPreferencesUtil.remove(BaseActivity.this, "user");
                SharedPreferencesUtil.putBoolean(BaseActivity.this, "isTokenExpired", true);
                Intent intent = new Intent();
                intent.setClassName(BaseActivity.this, LOGIN_ACTIVITY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Tracked screens are finished before login starts; CLEAR_TASK also empties the
                // task the login screen opens in.
                SmartApp.finishAllActivity();
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialog.show();
    }
}
