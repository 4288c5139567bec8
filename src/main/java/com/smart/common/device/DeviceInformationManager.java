/*
 * Sends two kinds of device updates to the app's server. unBindDevice posts the common fields to
 * the unbind call. updateWifiMcu picks the Wi-Fi and MCU versions out of a Tuya firmware list,
 * saves the MCU one in shared preferences and posts both to the modify call. body builds the user,
 * token and device fields that every request shares, and returns null when the user or device is
 * missing, which stops the send. json turns a map into the JSON body, and send subscribes on the
 * io scheduler and logs the outcome on the main thread.
 */
package com.smart.common.device;

import android.util.Log;

import com.google.gson.Gson;
import com.smart.common.base.BaseApplication;
import com.smart.common.login.vantop.User;
import com.smart.common.net.ApiCallback;
import com.smart.common.net.JsonMsg;
import com.smart.common.net.Observer2CallBack;
import com.smart.common.net.RetrofitHelper;
import com.smart.common.user.UserHelper;
import com.smart.common.utils.SharedPreferencesUtil;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Keeps the account's device records on the app's own server in step with the Tuya cloud: a device
 * removed or reset is unbound there, and the firmware versions read from a device are stored
 * there and locally ("newest_device_mcu", sent with feedback). Without a signed-in user nothing is
 * sent. Replies are only logged.
 */
public class DeviceInformationManager {
    private static final String TAG = "DeviceInformation";
    /** UpgradeInfoBean types: the Wi-Fi module and the MCU. */
    private static final int TYPE_WIFI = 0;
    private static final int TYPE_MCU = 9;

    private static volatile DeviceInformationManager manager;
    private final Gson gson = new Gson();

    /**
     * Double-checked lazy singleton; the volatile field keeps the check sound across threads.
     */
    public static DeviceInformationManager getManager() {
        if (manager == null) {
            synchronized (DeviceInformationManager.class) {
                if (manager == null) {
                    manager = new DeviceInformationManager();
                }
            }
        }
        return manager;
    }

    /** The device is no longer the user's (deleted, left or reset). */
    public void unBindDevice(String devId) {
        Map<String, Object> body = body(devId);
        // Without a user or a device id nothing is sent; body has already logged why.
        if (body != null) {
            send("unBindDevice", RetrofitHelper.getInstance().getService().undoBindDevice(json(body)));
        }
    }

    /**
     * Records the current Wi-Fi module and MCU versions of the device. The MCU version is also kept
     * as the newest one seen, for feedback.
     */
    public void updateWifiMcu(String devId, List<UpgradeInfoBean> list) {
        if (list == null) {
            return;
        }
        // The list holds the Tuya SDK's UpgradeInfoBean entries, not the app's own class of that
        // name. When a type appears twice the last entry wins, and types other than 0 and 9 are
        // skipped.
        String wifi = null;
        String mcu = null;
        for (UpgradeInfoBean bean : list) {
            if (bean.getType() == TYPE_WIFI) {
                wifi = bean.getCurrentVersion();
            } else if (bean.getType() == TYPE_MCU) {
                mcu = bean.getCurrentVersion();
            }
        }
        // Saved before the user check, so the local copy is updated even when nothing can be sent.
        if (mcu != null) {
            SharedPreferencesUtil.putString(BaseApplication.getAppContext(), "newest_device_mcu", mcu);
        }
        Map<String, Object> body = body(devId);
        // Sent only with at least one version, so an empty list or one with other types only posts
        // nothing. Example: types 0 "1.0.2" and 9 "2.1.0" add wifi_version and mcu_version to the
        // four common fields.
        if (body == null || (wifi == null && mcu == null)) {
            return;
        }
        if (wifi != null) {
            body.put("wifi_version", wifi);
        }
        if (mcu != null) {
            body.put("mcu_version", mcu);
        }
        send("updateWifiMcu", RetrofitHelper.getInstance().getService().modifyDevice(json(body)));
    }

    /** The common request fields, as UserHelper sends them, or null without a signed-in user. */
    private Map<String, Object> body(String devId) {
        User user = UserHelper.getInstance().getUser();
        if (user == null || devId == null) {
            Log.i(TAG, "no user or device, nothing sent for " + devId);
            return null;
        }
        // A fresh map on every call, so updateWifiMcu can add its fields without touching another
        // request.
        Map<String, Object> map = new HashMap<>();
        map.put("user_origin", 1);
        map.put("user_id", user.getUser_id());
        map.put("token", user.getToken());
        map.put("dev_id", devId);
        return map;
    }

    private RequestBody json(Map<String, Object> map) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(map));
    }

    private void send(String what, Observable<JsonMsg<Object>> request) {
        // Neither outcome changes any state: both are only logged under the label in what, and a
        // failed send is not retried.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack(new ApiCallback<JsonMsg<Object>>() {
                    @Override
                    public void onSuccess(JsonMsg<Object> model) {
                        Log.i(TAG, what + ": " + model.getCode() + " " + model.getMsg());
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Log.i(TAG, what + " failed: " + code + " " + message);
                    }
                }));
    }
}
