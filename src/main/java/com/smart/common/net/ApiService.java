/*
 * Declares the server's HTTP endpoints as a Retrofit interface, and Retrofit generates the
 * implementation at runtime. Each method builds one request, and its Observable return type needs
 * an RxJava call adapter registered on the Retrofit instance. Most calls POST a caller-built
 * RequestBody to a fixed path and wrap the reply in JsonMsg, whose type parameter is the payload
 * type. Methods taking @Url send the request to the address the caller passes instead of a fixed
 * path, and take their headers per call. Two calls skip JsonMsg: one streams a raw file body, and
 * the other returns untyped JSON.
 */
package com.smart.common.net;

import com.google.gson.JsonObject;
import com.smart.common.bean.CountryBean;
import com.smart.common.bean.NewsBean;
import com.smart.common.bean.NoticeInfo;
import com.smart.common.bean.ProductBean;
import com.smart.common.bean.SupportContactBean;
import com.smart.common.bean.UpgradeInfoBean;
import com.smart.common.user.UserHeadBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The returned Observables are cold: no request goes out until something subscribes, and each new
 * subscription sends the request again, so subscribing twice repeats a POST.
 */
public interface ApiService {
    //-----------------版本更新-----------------
    @POST("/update/v2/version")
    Observable<JsonMsg<UpgradeInfoBean>> versionCheck(@Body RequestBody body);

    //-----------------公告接口-----------------
    @GET
    Observable<JsonMsg<ArrayList<NoticeInfo>>> getNoticeList(@Url String url, @HeaderMap Map<String, String> headers);

    /**
     * Retrofit turns each query value into a string with toString before appending it to the URL.
     * A null value in the map makes Retrofit throw rather than skip that key.
     */
    @GET
    Observable<JsonMsg<ArrayList<NewsBean>>> getNoticeNews(@Url String url, @QueryMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

    //-----------------国家/地区接口-----------------
    @POST("/region/v2/list")
    Observable<JsonMsg<List<CountryBean>>> getCountryList(@Body RequestBody body);

    //-----------------账号接口-----------------
    @POST("/user/v2/register")
    Observable<JsonMsg<Object>> register(@Body RequestBody body);

    /**
     * A path that starts with a slash replaces any path segment on the base URL and resolves
     * against the host root. Because the payload is typed as Object, callers must convert the
     * login data themselves.
     */
    @POST("/user/v2/login")
    Observable<JsonMsg<Object>> login(@Body RequestBody body);

    @POST("/user/v2/refreshtoken")
    Observable<JsonMsg<Object>> refreshToken(@Body RequestBody body);

    @POST("/user/v2/password")
    Observable<JsonMsg<Object>> resetPwd(@Body RequestBody body);

    @POST("/user/v2/edit")
    Observable<JsonMsg<Object>> setNickName(@Body RequestBody body);

    @POST("/user/v2/check")
    Observable<JsonMsg<Object>> checkUser(@Body RequestBody body);

    @POST("/user/v2/logoff/add")
    Observable<JsonMsg<Object>> deleteAccount(@Body RequestBody body);

    //发送验证码
    @POST("/auth/v2/captcha/phone")
    Observable<JsonMsg<Object>> sendeSMS(@Body RequestBody body);

    @POST("/auth/v2/captcha/email")
    Observable<JsonMsg<Object>> sendeEmail(@Body RequestBody body);

    //-----------------拉取设备列表接口-----------------
    @POST("/device/v2/list")
    Observable<JsonMsg<Object>> fetchDeviceList(@Body RequestBody body);

    //-----------------绑定设备接口-----------------
    @POST("/device/v2/bind")
    Observable<JsonMsg<Object>> bindDevice(@Body RequestBody body);

    //-----------------撤销绑定设备接口-----------------
    @POST("/device/v2/binddel")
    Observable<JsonMsg<Object>> undoBindDevice(@Body RequestBody body);

    //-----------------分享设备接口-----------------
    @POST("/device/v2/share")
    Observable<JsonMsg<Object>> shareDevice(@Body RequestBody body);

    //-----------------撤销分享设备接口-----------------
    @POST("/device/v2/sharedel")
    Observable<JsonMsg<Object>> undoShareDevice(@Body RequestBody body);

    //-----------------修改设备接口-----------------
    @POST("/device/v2/edit")
    Observable<JsonMsg<Object>> modifyDevice(@Body RequestBody body);

    //-----------------拉取产品列表接口-----------------
    @POST("/product/v2/list")
    Observable<JsonMsg<ProductBean>> fetchProductList(@Body RequestBody body);

    @GET
    @Streaming
    Observable<ResponseBody> readJsonFileContent(@Url String url);

    //-----------------用户头像修改接口-----------------
    @POST("/user/v2/headedit")
    Observable<JsonMsg<UserHeadBean>> setProfile(@Body RequestBody body);

    //-----------------反馈模块-----------------
    @POST("/user/v2/feedback")
    Observable<JsonMsg<Object>> feedBack(@Body RequestBody body);

    //-----------------诊断上传-----------------
    @POST("/customerservice/v2/troubleshooting/record")
    Observable<JsonMsg<Object>> oneStepFeedBack(@Body RequestBody body);

    //-----------------支持联系人接口-----------------
    @POST("/customerservice/v2/contact/list")
    Observable<JsonMsg<SupportContactBean>> fetchContactList(@Body RequestBody body);

    //-----------------上传token接口-----------------
    @POST
    Observable<JsonMsg<Object>> addPushToken(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    //-----------------上报接口-----------------
    @POST("/statistics/v2/app/boot")
    Observable<JsonMsg<Object>> rePort(@Body RequestBody body);

    //-----------------更新配置接口-----------------
    @POST("/config/v2/common")
    Observable<JsonMsg<HashMap<String, Object>>> configCheck(@Body RequestBody body);

    //-----------------广告点击上报接口-----------------
    @POST
    Observable<JsonMsg<Object>> clickAd(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    //-----------------IP与地址对应接口-----------------
    @GET
    Observable<JsonObject> ipLocation(@Url String url);
}
