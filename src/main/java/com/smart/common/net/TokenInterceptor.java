/*
 * Marks the stored session as expired whenever an answer comes back with HTTP 401. The answer
 * itself passes through unchanged, so the caller still sees the 401.
 */
package com.smart.common.net;

import com.smart.common.base.BaseApplication;
import com.smart.common.utils.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Watches the answers for an expired session: an HTTP 401 marks the stored token as expired, so
 * the next start goes to the login screen.
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Only the exact code 401 sets the flag. Before the application context exists, nothing is
        // written.
        if (response.code() == 401 && BaseApplication.getAppContext() != null) {
            SharedPreferencesUtil.putBoolean(BaseApplication.getAppContext(), "isTokenExpired", true);
        }
        return response;
    }
}
