/*
 * Builds JSON request bodies and token headers, fires API requests on the io scheduler and turns
 * each answer into a LiveEventBus post on the main thread, so screens observe keys rather than
 * pass callbacks. Account requests start from userFields, which reads UserHelper's current user,
 * so their contents depend on whether someone is signed in. Notice requests send the token as a
 * header instead. No method returns a result: every outcome, a failure included, ends in a post or
 * a log line.
 */
package com.smart.common.net;

import android.content.Context;

import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.common.bean.LiveDataMsgEvent;
import com.smart.common.bean.NewsBean;
import com.smart.common.bean.NoticeInfo;
import com.smart.common.bean.UpgradeInfoBean;
import com.smart.common.login.vantop.User;
import com.smart.common.user.UserHelper;
import com.smart.common.utils.LanguageUtils;
import com.smart.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * API requests whose answers go out on the LiveEventBus: the app version ("upgrade_info", or
 * "no_upgrade" when it cannot be had), the home's notice ads ("notice_news"), the message
 * center's notices ("message_list"), ad clicks and the one-step feedback
 * ("live_data_msg_event" with key "one_step_feedback_result" and a Boolean).
 */
public class NetHelper {
    private static final String TAG = "NetHelper";
    /**
     * These paths are passed to the service on each call, so the notice endpoints are chosen here.
     */
    public static final String NOTICE_LIST_URL = "/notice/v2/list";
    public static final String NOTICE_NEWS_URL = "/notice/v2/news";
    public static final String CLICK_AD_URL = "/notice/v2/click";
    /**
     * The version the update check reports; it is this constant, not one read from the installed
     * package.
     */
    private static final String APP_VERSION = "4.0.0";

    /** A JSON request body of the given fields. */
    public static RequestBody jsonBody(Map<String, Object> fields) {
        // Serialises the map with a fresh Gson and tags it as UTF-8 JSON; for example, a map of
        // account to a becomes {"account":"a"}.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(fields));
    }

    /** The fields every account request carries: the user's origin, id and token when signed in. */
    public static Map<String, Object> userFields() {
        // A new map per call, so callers may add their own fields; user_origin is always 1.
        Map<String, Object> map = new HashMap<>();
        map.put("user_origin", 1);
        User user = UserHelper.getInstance().getUser();
        // Without a current user, only user_origin is sent.
        if (user != null) {
            map.put("user_id", user.getUser_id());
            map.put("token", user.getToken());
        }
        return map;
    }

    private static Map<String, String> tokenHeaders() {
        Map<String, String> headers = new HashMap<>();
        User user = UserHelper.getInstance().getUser();
        // No token means no header, so an anonymous request sends an empty header map.
        if (user != null && user.getToken() != null) {
            headers.put("token", user.getToken());
        }
        return headers;
    }

    public static void getVersionCheck(Context context) {
        Map<String, Object> map = userFields();
        // Adds app_origin 1 and the fixed version to the shared user fields.
        map.put("app_origin", 1);
        map.put("app_version", APP_VERSION);
        RetrofitHelper.getInstance().getService().versionCheck(jsonBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack<>(new ApiCallback<JsonMsg<UpgradeInfoBean>>() {
                    @Override
                    public void onSuccess(JsonMsg<UpgradeInfoBean> model) {
                        // Only "A000" with data counts as an answer; for any other code the
                        // server's code is posted as "no_upgrade", so an observer hears exactly
                        // one of the two keys.
                        if ("A000".equals(model.getCode()) && model.getData() != null) {
                            LiveEventBus.get("upgrade_info", UpgradeInfoBean.class).post(model.getData());
                        } else {
                            LiveEventBus.get("no_upgrade", String.class).post(model.getCode());
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtil.logggerE(TAG, "version check failed: %s %s", code, message);
                        // A failure is treated like no update and posts Observer2CallBack's code,
                        // for example "-1" when the server cannot be reached.
                        LiveEventBus.get("no_upgrade", String.class).post(code);
                    }
                }));
    }

    public static void getNoticeNews(Context context) {
        Map<String, Object> query = new HashMap<>();
        // The ads are requested in the app's language, with the token header.
        query.put("lang", LanguageUtils.getAppLanguage(context));
        RetrofitHelper.getInstance().getService().getNoticeNews(NOTICE_NEWS_URL, query, tokenHeaders())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack<>(new ApiCallback<JsonMsg<ArrayList<NewsBean>>>() {
                    @Override
                    public void onSuccess(JsonMsg<ArrayList<NewsBean>> model) {
                        if ("A000".equals(model.getCode()) && model.getData() != null) {
                            // A bad code or missing data posts nothing, so observers keep what
                            // they showed before.
                            LiveEventBus.get("notice_news", ArrayList.class).post(model.getData());
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // Failures are only logged; nothing is posted.
                        LogUtil.logggerE(TAG, "notice news failed: %s %s", code, message);
                    }
                }));
    }

    /** Posts the notices, or an empty list when they cannot be had, so the list always finishes its refresh. */
    public static void getNoticeList(Context context) {
        RetrofitHelper.getInstance().getService().getNoticeList(NOTICE_LIST_URL, tokenHeaders())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack<>(new ApiCallback<JsonMsg<ArrayList<NoticeInfo>>>() {
                    @Override
                    public void onSuccess(JsonMsg<ArrayList<NoticeInfo>> model) {
                        // A bad code or missing data becomes an empty list, so observers get a
                        // post either way.
                        ArrayList<NoticeInfo> list = "A000".equals(model.getCode()) && model.getData() != null ? model.getData() : new ArrayList<>();
                        LiveEventBus.get("message_list", ArrayList.class).post(list);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtil.logggerE(TAG, "notice list failed: %s %s", code, message);
                        // A failed request posts an empty list too, so every call ends in exactly
                        // one post.
                        LiveEventBus.get("message_list", ArrayList.class).post(new ArrayList<NoticeInfo>());
                    }
                }));
    }

    public static void clickAD(Context context, String noticeKey) {
        Map<String, Object> map = userFields();
        // The notice key names the ad; the body carries the user fields, and the token also goes
        // in the header.
        map.put("notice_key", noticeKey);
        RetrofitHelper.getInstance().getService().clickAd(CLICK_AD_URL, jsonBody(map), tokenHeaders())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack<>(new ApiCallback<JsonMsg<Object>>() {
                    @Override
                    public void onSuccess(JsonMsg<Object> model) {
                        // The result is only logged, whatever the code, so callers hear nothing
                        // back.
                        LogUtil.logggerD(TAG, "ad %s click reported: %s", noticeKey, model.getCode());
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        LogUtil.logggerE(TAG, "ad click failed: %s %s", code, message);
                    }
                }));
    }

    /** Reports that no verification code arrived; the result goes out as "one_step_feedback_result". */
    public static void oneStepFeedBack(String countryCode, String email, String phone, String appVersion, String lang, String content) {
        // Builds the body by hand instead of from userFields, so it carries no user id or token:
        // only user_origin 1 and the contact data given.
        Map<String, Object> map = new HashMap<>();
        map.put("user_origin", 1);
        map.put("country_code", countryCode);
        map.put("user_email", email);
        map.put("user_phone", phone);
        map.put("app_version", appVersion);
        map.put("lang", lang);
        map.put("content", content);
        RetrofitHelper.getInstance().getService().oneStepFeedBack(jsonBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack<>(new ApiCallback<JsonMsg<Object>>() {
                    @Override
                    public void onSuccess(JsonMsg<Object> model) {
                        // Success means the server answered "A000"; any other code posts false,
                        // just like a failure.
                        post("A000".equals(model.getCode()));
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        post(false);
                    }

                    // Both paths go through this one post, so each call yields exactly one event,
                    // true or false.
                    private void post(boolean success) {
                        LiveEventBus.get("live_data_msg_event", LiveDataMsgEvent.class)
                                .post(new LiveDataMsgEvent("one_step_feedback_result", success));
                    }
                }));
    }
}
