package com.smart.common.utils;

import android.util.Log;

import java.util.IllegalFormatException;

/** Log helpers taking a String.format pattern and its arguments. */
public class LogUtil {

    public static void logggerD(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void logggerE(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void loggerWTF(String tag, String format, Object... args) {
        Log.wtf(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(format);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }
}
