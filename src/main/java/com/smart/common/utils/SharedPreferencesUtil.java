/*
 * Reads and writes typed values in one private preferences file, with beans kept as Gson JSON
 * strings under their key. Writers use apply, so a value is visible to readers at once and reaches
 * disk in the background.
 */
package com.smart.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** The app's settings file. Beans are stored as their JSON text. */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "smart_config";
    private static final Gson gson = new Gson();

    /**
     * Each call looks the file up by name; Android keeps one instance per name, so all calls share
     * the same state.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putBean(Context context, String key, Object bean) {
        // A null bean stores a null string, which the editor treats as removing the key, so
        // getBean then returns null.
        putString(context, key, bean == null ? null : gson.toJson(bean));
    }

    /** The stored bean, or null when nothing is stored under the key. */
    public static <T> T getBean(Context context, String key, Class<T> clazz) {
        String json = getString(context, key, null);
        // A stored text that does not fit the given class makes Gson throw a JsonSyntaxException
        // here.
        return json == null ? null : gson.fromJson(json, clazz);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
