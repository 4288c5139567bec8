// Stand-in for the ihsanbal LoggingInterceptor (com.ihsanbal.logging): an OkHttp interceptor that logs each call to logcat.
package com.ihsanbal.logging;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An OkHttp interceptor that, once loggable is set, logs a request line and a timed response line
 * under tag-requestTag and tag-responseTag. The level is stored but never read, so headers and
 * bodies are never logged, unlike the library at HEADERS or BODY.
 */
public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        if (!builder.loggable) return chain.proceed(request);
        log(builder.requestTag, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        log(builder.responseTag, "<-- " + response.code() + " " + response.message() + " "
                + response.request().url() + " (" + ms + " ms)");
        return response;
    }

    private void log(String tag, String message) {
        Log.println(builder.priority, builder.tag + "-" + tag, message);
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String tag = "LoggingI";
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** A log priority; OkHttp's Platform.INFO and WARN equal android.util.Log's INFO and WARN. */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
