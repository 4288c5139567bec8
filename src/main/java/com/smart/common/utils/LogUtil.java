/*
 * Each helper formats the message, appends it to app.log through write, then hands the same text
 * to Android's Log at the matching level.
 */
package com.smart.common.utils;

import android.content.Context;
import android.util.Log;

import com.smart.common.base.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.IllegalFormatException;

/**
 * Log helpers taking a String.format pattern and its arguments. Each line also goes to the app's
 * "log" folder, which feedback zips and uploads.
 */
public class LogUtil {

    public static void logggerD(String tag, String format, Object... args) {
        Log.d(tag, write("D", tag, format(format, args)));
    }

    public static void logggerE(String tag, String format, Object... args) {
        Log.e(tag, write("E", tag, format(format, args)));
    }

    public static void loggerWTF(String tag, String format, Object... args) {
        // wtf lines are written to the file with level "A".
        Log.wtf(tag, write("A", tag, format(format, args)));
    }

    /**
     * Synchronized, so lines from several threads do not interleave in the file. The file is
     * opened in append mode and closed after every line.
     */
    private static synchronized String write(String level, String tag, String msg) {
        Context context = BaseApplication.getAppContext();
        // Without an application context or external storage, the line goes to logcat only.
        File dir = context == null ? null : context.getExternalFilesDir("log");
        if (dir != null) {
            try (FileWriter out = new FileWriter(new File(dir, "app.log"), true)) {
                out.write(new Date() + " " + level + "/" + tag + ": " + msg + "\n");
            } catch (IOException e) {
                Log.w("LogUtil", e);
            }
        }
        return msg;
    }

    private static String format(String format, Object... args) {
        // Without arguments the pattern is not formatted at all, so a lone "%" stays as written. A
        // null pattern becomes "null".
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
