/*
 * Runs a Flutter screen whose Dart side calls native code on two method channels, set up once the
 * engine exists. The router channel closes the screen or opens a web page from a title and a URL.
 * The tracking channel forwards page paths and events to SmartTracker. Each handler answers
 * success with null for a known method and notImplemented for any other.
 */
package com.smart.app.activity;

import com.smart.app.utils.ActivityUtils;
import com.smart.tracker.SmartTracker;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

/** The help pages (contact us, support), a Flutter screen; the route picks the page. */
public class HelpActivity extends BaseFlutterActivity {

    /**
     * Returns a builder that starts this screen with its own new Flutter engine.
     */
    public static FlutterFragmentActivity.NewEngineIntentBuilder withNewEngine() {
        return new FlutterFragmentActivity.NewEngineIntentBuilder(HelpActivity.class);
    }

    @Override
    protected void initChannel() {
        super.initChannel();
        BinaryMessenger messenger = getFlutterEngine().getDartExecutor().getBinaryMessenger();
        new MethodChannel(messenger, "flutter_router_channel").setMethodCallHandler((call, result) -> {
            if (call.method.equals("goBack")) {
                ActivityUtils.back(this);
            } else if (call.method.equals("gotoWebView")) {
                // Arguments arrive as a map with "title" and "url" keys; a missing key is passed
                // on as null.
                Map<String, String> params = call.arguments();
                ActivityUtils.gotoWebsiteWarrantyActivity(this, params.get("title"), params.get("url"));
            } else {
                result.notImplemented();
                // Returns early so an unknown method is not also answered with success.
                return;
            }
            result.success(null);
        });
        new MethodChannel(messenger, "flutter_tracking_channel").setMethodCallHandler((call, result) -> {
            if (call.method.equals("page_tracking")) {
                List<String> pages = call.arguments();
                SmartTracker.getInstance().trackPages(pages);
            } else if (call.method.equals("event_tracking")) {
                Map<String, Object> event = call.arguments();
                Object value = event.get("Value");
                // With a numeric Value the four-part event is sent and the number is turned into a
                // float (3 becomes 3.0f); otherwise only the category and action are sent.
                if (value instanceof Number) {
                    SmartTracker.getInstance().trackEvent((String) event.get("Category"), (String) event.get("Action"),
                            (String) event.get("Name"), ((Number) value).floatValue());
                } else {
                    SmartTracker.getInstance().trackEvent((String) event.get("Category"), (String) event.get("Action"));
                }
            } else {
                result.notImplemented();
                return;
            }
            result.success(null);
        });
    }
}
