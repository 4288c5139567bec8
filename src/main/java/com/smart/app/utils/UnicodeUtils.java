/*
 * Text helpers for right-to-left screens. They cover locale-fixed formatting, turning escape
 * sequences into characters, and wrapping a hint in directional marks.
 */
package com.smart.app.utils;

import android.widget.EditText;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Texts that must read well in right-to-left (Arabic) screens too. */
public class UnicodeUtils {
    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /** String.format with Western digits whatever the app language is. */
    public static String getStringFormat(String format, Object... args) {
        // Locale.ENGLISH keeps digits ASCII, so %d with 12 gives "12" in any app language.
        return String.format(Locale.ENGLISH, format, args);
    }

    /** Turns "\\uXXXX" escape texts into their characters, e.g. "\\u202B" into U+202B. */
    public static String unicodeToStr(String text) {
        Matcher m = ESCAPE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Each match becomes one char from its four hex digits. quoteReplacement keeps a
            // produced backslash or dollar sign from being read as a group reference. Text without
            // escapes comes back unchanged.
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Sets the hint as a right-to-left run, so it lines up right in an Arabic field. */
    public static void setArabHintA(EditText editText, String hint) {
        // U+202B opens a right-to-left embedding and U+202C closes it.
        editText.setHint("\u202B" + hint + "\u202C");
    }
}
