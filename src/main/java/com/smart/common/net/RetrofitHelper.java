/*
 * Builds one shared Retrofit client and hands out the ApiService proxy generated from it. The
 * first getInstance call runs the private constructor, which creates an OkHttp client through
 * getOkHttpClient, with a TokenInterceptor and 30-second timeouts. It then wires in the Gson
 * converter and the RxJava2 call adapter, so later calls reuse the same client and service.
 */
package com.smart.common.net;

import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.smart.common.net.converter.MyGsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.internal.platform.Platform;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitHelper {
    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * read a half-built instance.
     */
    private static volatile RetrofitHelper retrofitHelper;
    private ApiService service;
    public Retrofit retrofit;


    public static RetrofitHelper getInstance() {
        if (retrofitHelper == null) {
            synchronized (RetrofitHelper.class) {
                // The second check inside the lock stops two threads that both passed the outer
                // check from each building a client.
                if (retrofitHelper == null) {
                    retrofitHelper = new RetrofitHelper();
                }
            }
        }
        return retrofitHelper;
    }


    public ApiService getService() {
        return service;
    }

    private RetrofitHelper() {
        // The base URL can be overridden with the system property smart.api.baseUrl, which must be
        // set before the first getInstance call to take effect.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("smart.api.baseUrl", " https://www.service.example:10080"))
                .addConverterFactory(MyGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getOkHttpClient())
                .build();

        // The service is created once here, so getService returns this same proxy on every call.
        service = retrofit.create(ApiService.class);
    }


    /************
     *     应用层日志拦截
     **************/
    /**
     * 超时控制
     */
    static public int WRIT_TIMEOUT = 30;
    /**
     * Each getOkHttpClient call reads these timeouts, so changing them affects only clients built
     * afterwards, not the singleton's existing client.
     */
    static public int CONNECT_TIMEOUT = 30;
    static public int READ_TIMEOUT = 30;

    public OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        LoggingInterceptor logging = new LoggingInterceptor.Builder()
                .loggable(true).setLevel(Level.BASIC)
                .log(Platform.INFO)
                .tag("all")
                .request("request")
                .response("response")
                .build();
        // TokenInterceptor is added as an application interceptor, so it runs on every request
        // made through ApiService.
        builder.addInterceptor(new TokenInterceptor());
        return builder
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRIT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS).build();
    }


    /***buglyTag***/
    public static final int BUGLY_TAG_TUYA = 189104;
    public static final int BUGLY_TAG_BIND_DEVICE = 189120;
    public static final int BUGLY_TAG_KYVOL = 189103;

    /**
     * 正式双版本切换在这里
     */
    public static boolean isTest() {
        // Always returns false.
        return false;
    }


}
