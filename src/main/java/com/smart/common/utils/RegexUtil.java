/*
 * Static checks for account input using precompiled patterns, plus connectivity and language
 * checks that need a Context. Every pattern check returns false for null input.
 */
package com.smart.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.util.regex.Pattern;

/** Input rules and network state. */
public class RegexUtil {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** A mainland China mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** Letters and digits both, no white space; the length (6 to 20) is checked by the screens. */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)\\S+$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    public static boolean isEmailRegex(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isPhoneRegex(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isPasswordRegex(String s) {
        // Each lookahead demands a letter and a digit anywhere in the text. For example, "abc123"
        // passes, while "abcdef", "123456" and "abc 123" fail.
        return s != null && PASSWORD.matcher(s).matches();
    }

    /** A verification code holds digits only. */
    public static boolean isVerification(String s) {
        // The + requires at least one digit, so an empty text fails.
        return s != null && DIGITS.matcher(s).matches();
    }

    /** Verification codes have four characters. */
    public static boolean isStringLengthFour(String s) {
        // Counts characters of any kind, so checking for four digits needs isVerification as well.
        return s != null && s.length() == 4;
    }

    public static boolean isnetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the network is up; when it is not, the message is shown as a toast of that duration. */
    public static boolean networkIsConnected(Context context, @StringRes int msgRes, int duration) {
        if (isnetwork(context)) {
            return true;
        }
        Toast.makeText(context, context.getString(msgRes), duration).show();
        return false;
    }

    /** Whether the app shows Arabic (right-to-left) texts. */
    public static boolean isAr(Context context) {
        // Only the first locale in the configuration's list is considered.
        return "ar".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
