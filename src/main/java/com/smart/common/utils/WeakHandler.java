/*
 * Wraps a main-looper Handler behind a few send, post and remove methods. Messages reach the
 * callback through a static inner Handler that holds only a WeakReference. The strong reference in
 * the wrapper's field keeps the callback alive for as long as the WeakHandler lives.
 */
package com.smart.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler whose queue keeps the callback only weakly, so pending messages do not
 * keep a finished screen alive; the WeakHandler itself (a field of the screen) holds it.
 */
public class WeakHandler {
    private final Handler.Callback callback;
    private final Handler handler;

    public WeakHandler() {
        // Without a callback, messages are dropped on delivery. Posted Runnables still run,
        // because Handler runs a message's Runnable instead of handleMessage.
        this(null);
    }

    public WeakHandler(Handler.Callback callback) {
        this.callback = callback;
        this.handler = new ExecHandler(new WeakReference<>(callback));
    }

    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public void removeCallbacksAndMessages(Object token) {
        // A null token removes every pending message and Runnable.
        handler.removeCallbacksAndMessages(token);
    }

    /**
     * Static, so it holds no hidden reference to an outer instance; only the weak reference ties
     * it to the callback.
     */
    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> callback;

        ExecHandler(WeakReference<Handler.Callback> callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback cb = callback.get();
            // Once the callback has been collected, messages are silently dropped.
            if (cb != null) {
                cb.handleMessage(msg);
            }
        }
    }
}
