/*
 * Single process-wide store reached through getInstance. save and the getters share a concurrent
 * map of loose values. The product catalogue and the app configuration are each parsed from their
 * asset on first request and then kept. syncAppConfig posts the app's origin and version, and on a
 * successful answer applyConfig lays the server's url entries over the held configuration and
 * swaps in a new AppConfig. The lazy getters and applyConfig lock the same instance, so a swap
 * never interleaves with the first load.
 */
package com.smart.common.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.smart.app.BuildConfig;
import com.smart.common.base.BaseApplication;
import com.smart.common.bean.AppConfig;
import com.smart.common.bean.SmartRobot;
import com.smart.common.net.RetrofitHelper;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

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

    /**
     * Double-checked creation; because instance is volatile, no thread sees a half-built
     * DataHolder.
     */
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
        // ConcurrentHashMap rejects null values, so a null has to become a removal.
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
        // Any stored object goes through toString: a stored Integer 5 comes back as "5".
        return value == null ? defValue : value.toString();
    }

    /** The value as a number, or 0 when there is none. */
    public long getLong(String key) {
        Object value = data.get(key);
        // Only Number values convert: a stored Integer 5 gives 5, but a stored String "5" gives 0.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public synchronized SmartRobot getSmartRobotBean() {
        // Parsed from the asset on the first call only; every later call returns that same object.
        if (smartRobot == null) {
            smartRobot = gson.fromJson(Utils.getJson("smart_robot.json", BaseApplication.getAppContext()), SmartRobot.class);
        }
        return smartRobot;
    }

    public synchronized AppConfig getAppConfig() {
        // Loaded from the asset on the first call; after a successful sync it holds the merged
        // configuration instead.
        if (appConfig == null) {
            appConfig = gson.fromJson(Utils.getJson("app_config.json", BaseApplication.getAppContext()), AppConfig.class);
        }
        return appConfig;
    }

    /**
     * Asks the server for the current configuration (/config/v2/common); the web page addresses it
     * gives replace the ones held. The request is dropped when the owner is destroyed first.
     */
    public void syncAppConfig(Context context, LifecycleOwner owner) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_origin", 1);
        map.put("app_origin", 1);
        map.put("app_version", BuildConfig.VERSION_NAME);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
        // The reply is handled on the main thread, and the Disposable is kept so that the owner's
        // destruction can cancel it.
        Disposable request = RetrofitHelper.getInstance().getService().configCheck(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Only code "A000" with data counts as success; any other answer leaves the
                    // held configuration as it was.
                    if ("A000".equals(model.getCode()) && model.getData() != null) {
                        applyConfig(gson.toJsonTree(model.getData()).getAsJsonObject());
                    } else {
                        LogUtil.logggerE("DataHolder", "config not synced: %s %s", model.getCode(), model.getMsg());
                    }
                }, error -> LogUtil.logggerE("DataHolder", "config not synced: %s", error.getMessage()));
        // Ties the request to the owner's lifecycle: a request still running when the owner is
        // destroyed is disposed, and its answer is never applied.
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner source) {
                request.dispose();
            }
        });
    }

    private synchronized void applyConfig(JsonObject server) {
        // Works on a JSON copy of the held configuration and loads it from the asset first if
        // needed; getAppConfig takes the same lock, which is reentrant, so this call does not
        // block.
        JsonObject config = gson.toJsonTree(getAppConfig()).getAsJsonObject();
        if (server.has("url") && server.get("url").isJsonObject()) {
            JsonObject url = config.has("url") ? config.getAsJsonObject("url") : new JsonObject();
            // Server keys overwrite and local-only keys stay: local url {a: x, b: y} with server
            // url {b: z, c: w} becomes {a: x, b: z, c: w}. Fields of the answer other than url are
            // ignored.
            for (Map.Entry<String, JsonElement> entry : server.getAsJsonObject("url").entrySet()) {
                url.add(entry.getKey(), entry.getValue());
            }
            config.add("url", url);
        }
        // A new AppConfig replaces the reference, so objects handed out earlier keep the old
        // values.
        appConfig = gson.fromJson(config, AppConfig.class);
    }
}
