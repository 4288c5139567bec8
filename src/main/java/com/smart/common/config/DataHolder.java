package com.smart.common.config;

import com.google.gson.Gson;
import com.smart.common.base.BaseApplication;
import com.smart.common.bean.AppConfig;
import com.smart.common.bean.SmartRobot;
import com.smart.common.utils.Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide data: values the screens hand to one another (kept in memory only), the product
 * data (assets/smart_robot.json) and the app configuration (assets/app_config.json, replaced by
 * the server's through syncAppConfig).
 */
public class DataHolder {
    private static volatile DataHolder instance;
    private final Map<String, Object> data = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private SmartRobot smartRobot;
    private AppConfig appConfig;

    public static DataHolder getInstance() {
        if (instance == null) {
            synchronized (DataHolder.class) {
                if (instance == null) {
                    instance = new DataHolder();
                }
            }
        }
        return instance;
    }

    /** Stores a value; null removes the key. */
    public void save(String key, Object value) {
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

    public Object getObject(String key) {
        return data.get(key);
    }

    /** The value as text, or defValue when there is none. */
    public String getString(String key, String defValue) {
        Object value = data.get(key);
        return value == null ? defValue : value.toString();
    }

    /** The value as a number, or 0 when there is none. */
    public long getLong(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public synchronized SmartRobot getSmartRobotBean() {
        if (smartRobot == null) {
            smartRobot = gson.fromJson(Utils.getJson("smart_robot.json", BaseApplication.getAppContext()), SmartRobot.class);
        }
        return smartRobot;
    }

    public synchronized AppConfig getAppConfig() {
        if (appConfig == null) {
            appConfig = gson.fromJson(Utils.getJson("app_config.json", BaseApplication.getAppContext()), AppConfig.class);
        }
        return appConfig;
    }
}
