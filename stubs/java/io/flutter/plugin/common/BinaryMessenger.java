// Stand-in for the Flutter engine's BinaryMessenger: keeps the app's method-call handlers by channel name, lets the host play the Dart side.
package io.flutter.plugin.common;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Messages are plain Java values, as the standard codec gives them (String, Integer, Long, Double,
 * Boolean, List, Map, null). {@link #handle} is the Dart side calling the app; {@link #takeSent}
 * returns what the app sent to the Dart side with {@link MethodChannel#invokeMethod}.
 */
public class BinaryMessenger {
    private static final String TAG = "FlutterMessenger";

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new TreeMap<>();
    private final List<Sent> sent = new ArrayList<>();

    void setMethodCallHandler(String channel, @Nullable MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    synchronized void send(String channel, String method, @Nullable Object arguments) {
        Sent message = new Sent(channel, new MethodCall(method, arguments));
        Log.i(TAG, "app -> dart " + message);
        sent.add(message);
    }

    /**
     * Calls the app's handler of the channel as the Dart side would. The reply is filled in when
     * the handler answers, which may be later than this call returns.
     */
    @NonNull
    public Reply handle(@NonNull String channel, @NonNull String method, @Nullable Object arguments) {
        Reply reply = new Reply(channel, method);
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            // Flutter sends back an empty reply when no handler is set, and the Dart side reports
            // that as a missing plugin; this stub instead answers with an "no handler on" outcome.
            reply.answer("no handler on " + channel, null);
            return reply;
        }
        Log.i(TAG, "dart -> app " + channel + " " + method + " " + arguments);
        try {
            // Here the handler runs on the thread that called handle, while Flutter delivers
            // incoming calls on the platform (main) thread.
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            Log.e(TAG, channel + " " + method + " failed", e);
            reply.answer("error", String.valueOf(e));
        }
        return reply;
    }

    /** The channels that have a handler now. */
    @NonNull
    public List<String> getChannels() {
        return new ArrayList<>(handlers.keySet());
    }

    /** What the app sent with invokeMethod since the last call, oldest first. */
    @NonNull
    public synchronized List<Sent> takeSent() {
        List<Sent> copy = new ArrayList<>(sent);
        sent.clear();
        return copy;
    }

    /** One call from the app to the Dart side. */
    public static final class Sent {
        public final String channel;
        public final MethodCall call;

        Sent(String channel, MethodCall call) {
            this.channel = channel;
            this.call = call;
        }

        @NonNull
        @Override
        public String toString() {
            return channel + " " + call.method + " " + call.arguments;
        }
    }

    /** The app's answer to one call from the Dart side. */
    public static final class Reply implements MethodChannel.Result {
        public final String channel;
        public final String method;
        private String outcome;
        private Object value;

        Reply(String channel, String method) {
            this.channel = channel;
            this.method = method;
        }

        @Override
        public void success(@Nullable Object result) {
            answer("success", result);
        }

        @Override
        public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
            answer("error", errorCode + ": " + errorMessage);
        }

        @Override
        public void notImplemented() {
            answer("not implemented", null);
        }

        synchronized void answer(String outcome, @Nullable Object value) {
            if (this.outcome != null) {
                throw new IllegalStateException("Reply already submitted for " + channel + " " + method);
            }
            this.outcome = outcome;
            this.value = value;
            Log.i(TAG, "app replied " + this);
        }

        public synchronized boolean isAnswered() {
            return outcome != null;
        }

        /** "success", "not implemented", "error", "no handler on CHANNEL", or null before the answer. */
        @Nullable
        public synchronized String getOutcome() {
            return outcome;
        }

        @Nullable
        public synchronized Object getValue() {
            return value;
        }

        @NonNull
        @Override
        public synchronized String toString() {
            if (outcome == null) return channel + " " + method + ": no answer yet";
            return channel + " " + method + ": " + outcome + (value != null ? " " + value : "");
        }
    }
}
