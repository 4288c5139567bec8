/*
 * Sends the signed-in user's account requests (nickname, avatar, feedback, token refresh, usage
 * report) to the backend through one shared instance. Each request method reads the user set by
 * setCurrentUser, puts user_origin 1, user_id and (except for the report) the token into a map,
 * serializes it with Gson into a JSON request body, and posts it with the Retrofit service. The
 * call runs on the IO scheduler and its result is delivered on the Android main thread, so
 * listeners run on the UI thread. A response code of "A000" counts as success; any other code, or
 * a transport failure, goes to the listener's onError.
 */
package com.smart.common.user;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.smart.common.bean.ProductBean;
import com.smart.common.listener.FeedBackListener;
import com.smart.common.listener.SetNickNameListener;
import com.smart.common.listener.SetProfileListener;
import com.smart.common.login.IEdit;
import com.smart.common.login.vantop.User;
import com.smart.common.net.ApiCallback;
import com.smart.common.net.JsonMsg;
import com.smart.common.net.Observer2CallBack;
import com.smart.common.net.RetrofitHelper;
import com.smart.common.utils.SystemUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UserHelper implements IEdit {
    /**
     * Shared serializer that turns each request map into the JSON body string.
     */
    private Gson gson;
    /**
     * The current session; it stays null until setCurrentUser is called, and every request reads
     * its id and token from it.
     */
    private User user;
    private static UserHelper userHelper;

    /**
     * Creates the instance lazily on first use, checking for null both before and after taking the
     * lock so that later calls skip the lock. The lock object is RetrofitHelper.class.
     */
    public static UserHelper getInstance() {
        if (userHelper == null) {
            synchronized (RetrofitHelper.class) {
                if (userHelper == null) {
                    userHelper = new UserHelper();
                }
            }
        }
        return userHelper;
    }

    public UserHelper() {
        gson = new Gson();
    }

    /**
     * Must be called before any request method; otherwise they report "user null" or return
     * without sending anything.
     */
    public void setCurrentUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }



    @Override
    public void SetNickName(String nickname, SetNickNameListener listener){
        // Without a user there is no id or token to send, so the listener gets error code "-2" and
        // no request is made.
        if(user == null){
            listener.onError("user null", "-2");
            return;
        }
        Log.i("ttt", "SetNickName star: ");
        Map<String, Object> map = new HashMap<>();
        map.put("user_origin", 1);
        map.put("user_id", user.getUser_id());
        map.put("token", user.getToken());
        map.put("user_nickname", nickname);
        String strJson = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strJson);
        // The request is subscribed on the IO scheduler, and the result is observed on the main
        // thread so the listener can update views directly.
        RetrofitHelper.getInstance().getService().setNickName(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack(new ApiCallback<JsonMsg<Object>>() {
                    @Override
                    public void onSuccess(JsonMsg<Object> model) {
                        Log.i("ttkk", "onSuccess: " + model.getCode() + "  "+ model.toString());
                        // Only "A000" is treated as success; any other server code is passed to
                        // the listener together with the server's message.
                        if (model.getCode().equals("A000")) {
                            listener.onSuccess();
                        }else{
                            listener.onError(model.getMsg(), model.getCode());
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // The callback supplies (code, message), but the listener takes (message,
                        // code), so the arguments are swapped here on purpose.
                        listener.onError(message,code);
                    }
                }));
    }

    @Override
    public void setProfile(String profile, SetProfileListener listener) {
        // Same guard as SetNickName, but this method reports code "-1" instead of "-2".
        if(user == null){
            listener.onError("user null ", "-1");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("user_origin", 1);
        map.put("user_id", user.getUser_id());
        map.put("token", user.getToken());
        // The new avatar value travels in the "head" field.
        map.put("head", profile);
        String strJson = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strJson);
        RetrofitHelper.getInstance().getService().setProfile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack(new ApiCallback<JsonMsg<UserHeadBean>>() {
                    @Override
                    public void onSuccess(JsonMsg<UserHeadBean> model) {
                        if (model.getCode().equals("A000")) {
                            UserHeadBean userHeadBean=model.getData();
                            // On success the listener receives the avatar URL taken from the
                            // response's data object.
                            listener.onSuccess(userHeadBean.getHead_url());
                        }else{
                            listener.onError(model.getMsg(), model.getCode());
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        listener.onError(message, code);
                    }

                }));
    }

    @Override
    public void feedBack(String title,int feedbackType,  String version,String firmwareVersion,Object imgList,ProductBean.ProductInfo info, FeedBackListener listener) {
        if(user == null){
            listener.onError("user null ", "-1");
            return;
        }
        // Language, OS version and device brand/model are gathered so they can be sent along with
        // the feedback; the model string is brand and model joined by a space.
        String systemLanguage = SystemUtil.getSystemLanguage();
        String systemVersion = SystemUtil.getSystemVersion();
        String deviceBrand = SystemUtil.getDeviceBrand();
        String systemModel = SystemUtil.getSystemModel();
        String model=deviceBrand+" "+systemModel;
        Map<String, Object> map = new HashMap<>();
        map.put("user_origin", 1);
        map.put("user_id", user.getUser_id());
        map.put("token", user.getToken());
        map.put("feedback_type", feedbackType);
        map.put("feedback_content", title);
        // The phone system field uses Build.VERSION.RELEASE, while the log line below uses
        // SystemUtil.getSystemVersion().
        map.put("feedback_phone_system","Android " + Build.VERSION.RELEASE);
        map.put("feedback_phone_model", model);
        map.put("feedback_phone_lang", systemLanguage);
        map.put("feedback_imglist", imgList);
        map.put("brand_id", 1);
        map.put("app_version", version);
        // firmwareVersion must not be null, because isEmpty is called on it; an empty string
        // leaves the firmware_version key out of the request.
        if(!firmwareVersion.isEmpty()){
            map.put("firmware_version",firmwareVersion);
        }
        // Product identity comes from info, so info must be non-null.
        map.put("barnd_id",info.getBrand_id());
        map.put("series_id",info.getSeries_id());
        map.put("product_id",info.getProduct_id());
        Log.e("UserHelper","user_id："+user.getUser_id()+", feedback_type:"+feedbackType+
                ", feedback_content:"+title+", feedback_phone_system:Android "+systemVersion+", feedback_phone_model:"+model+
                ", feedback_phone_lang:"+systemLanguage+", feedback_imglist:"+imgList+", feedback_applog_url:");
        String strJson = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strJson);
        RetrofitHelper.getInstance().getService().feedBack(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack(new ApiCallback<JsonMsg<Object>>() {
                    @Override
                    public void onSuccess(JsonMsg<Object> model) {
                        if (model.getCode().equals("A000")) {
                            listener.onSuccess();
                        }else{
                            listener.onError(model.getMsg(), model.getCode());
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        listener.onError(message, code);
                    }

                }));

    }

    @Override
    public void refreshToken(String oldToken, String newToken) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_origin", 1);
        map.put("user_id", user.getUser_id());
        map.put("token", user.getToken());
        String strJson = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strJson);
        RetrofitHelper.getInstance().getService().refreshToken(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack(new ApiCallback<JsonMsg<Object>>() {
                    @Override
                    public void onSuccess(JsonMsg<Object> model) {
                        model.getCode().equals("A000");
                    }

                    @Override
                    public void onFailure(String code, String message) {

                    }

                }));
    }


    @Override
    public void rePort(String app_version) {
        // With no user set, the report is silently skipped.
        if (user==null){
            return;
        }
        String systemVersion = SystemUtil.getSystemVersion();
        String deviceBrand = SystemUtil.getDeviceBrand();
        String systemModel = SystemUtil.getSystemModel();
        String model=deviceBrand+" "+systemModel;
        Map<String, Object> map = new HashMap<>();
        map.put("user_origin", 1);
        // Unlike the other requests, the report includes app_origin and omits the token.
        map.put("app_origin", 1);
        map.put("user_id", user.getUser_id());
        map.put("phone_system", "android");
        map.put("phone_system_version", systemVersion);
        map.put("phone_model", model);
        map.put("app_version", app_version);
        Log.i("report","rePort:   user_id: "+user.getUser_id()+ "  Android_version: "+systemVersion+ "  phone_model: "+model+"   app_ver: "+app_version);
        String strJson = gson.toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strJson);
        RetrofitHelper.getInstance().getService().rePort(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack(new ApiCallback<JsonMsg<Object>>() {
                    @Override
                    public void onSuccess(JsonMsg<Object> model) {
                        // The response is received but not acted on, and failures are ignored.
                        model.getCode();
                    }

                    @Override
                    public void onFailure(String code, String message) {

                    }
                }));
    }
}
