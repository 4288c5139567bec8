/*
 * Wraps a Matomo Tracker in a process-wide singleton that records screen views and events. A
 * caller gets the instance, calls init with a context, tracker URL, base URL and site id, may set
 * a user tag and a device type, and then tracks pages or events. All tracking methods and
 * setUserTag (for a non-empty tag) first require the tracker and throw NullPointerException if
 * init has not run. Besides the tracker, deviceType is the only shared state, and only the
 * WithSuffix methods read it.
 */
package com.smart.tracker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Objects;

import org.matomo.sdk.Matomo;
import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;
import org.matomo.sdk.extra.TrackHelper;

public class SmartTracker {
    private final String TAG = "SmartTracker";
    private static SmartTracker instance;
    protected Tracker tracker;
    private String deviceType;
    private SmartTracker() {
    }
    /**
     * A static synchronized method locks SmartTracker.class, the same monitor as the inner block,
     * so the null check runs under that lock and only the first call creates the instance.
     */
    public static synchronized SmartTracker getInstance() {
        if (instance == null) {
            synchronized (SmartTracker.class) {
                if (instance == null) {
                    instance = new SmartTracker();
                }
            }
        }
        return instance;
    }
    /**
     * Only the first call builds the tracker. Later calls, even with other URLs or another id,
     * keep the first tracker and just return the singleton.
     */
    public synchronized SmartTracker init(Context context,String trackerUrl,String baseUrl,int id) {
        if (tracker == null) {
            tracker =
                    TrackerBuilder.createDefault(
                            trackerUrl, id)
                            .setTrackerName("Acme")
                            .setApplicationBaseUrl(baseUrl)
                            .build(Matomo.getInstance(context));
            // Matomo queues hits and sends them every 5000 ms, that is every 5 seconds.
            tracker.setDispatchInterval(5000);
            // The callback returns each TrackMe unchanged, so it alters no hit.
            tracker.addTrackingCallback(
                    new Tracker.Callback() {
                        @Override
                        public TrackMe onTrack(TrackMe trackMe) {
                            return trackMe;
                        }
                    });
        }
        return instance;
    }
    public void setUserTag(String userTag){
        // An empty or null tag returns before checkInit, so it needs no init and leaves any user
        // id already set in place.
        if(TextUtils.isEmpty(userTag)){
            return;
        }
        checkInit();
        tracker.setUserId(userTag);
    }
    public void trackPage(String name) {
        checkInit();
        trackScreen(name);
    }

    /**
     * Appends the device type after every element, e.g. A- and B- with X1 give /A-X1/B-X1. With no
     * device type set, it produces the same path as trackPage(String[]).
     */
    public void trackPageWithSuffix(String[] name) {
        checkInit();

        StringBuilder builder = new StringBuilder();
        for (String s : name) {
            builder.append("/");
            builder.append(s);

            if (!TextUtils.isEmpty(deviceType)) {
                builder.append(deviceType);
            }
        }
        trackScreen(builder.toString());

    }

    public void trackPage(String[] name) {
        checkInit();

        StringBuilder builder = new StringBuilder();
        for (String s : name) {
            builder.append("/");
            builder.append(s);

        }
        trackScreen(builder.toString());

    }

    public void trackPages(List<String> name) {

        checkInit();
        StringBuilder builder = new StringBuilder();
        for (String s : name) {
            builder.append("/");
            builder.append(s);
        }
        trackScreen(builder.toString());

    }

    public void trackPages(String... name) {

        checkInit();
        StringBuilder builder = new StringBuilder();
        for (String s : name) {
            builder.append("/");
            builder.append(s);
        }
        trackScreen(builder.toString());

    }

    private void trackScreen(String value) {
        Log.i(TAG, "track screen value is " + value);
        TrackHelper.track().screen(value).with(tracker);
    }

    /**
     * Only the category takes the suffix and the action passes through unchanged, e.g. AddRobot-
     * and ClickToNext with X1 record category AddRobot-X1.
     */
    public void trackEventWithSuffix(String category, String action) {
        checkInit();
        trackEvent(!TextUtils.isEmpty(deviceType) ? category + deviceType : category, action);
    }

    public void trackEventWithSuffix(String category, String action, String name, float value) {
        checkInit();
        trackEvent(!TextUtils.isEmpty(deviceType) ? category + deviceType : category, action, name,
                value);
    }

    public void trackEvent(String category, String action, String name, float value) {
        checkInit();
        Log.i(TAG, "track event value is " + category + "  " + action + "   " + name + "   "
                + value);
        TrackHelper.track().event(category, action).name(name).value(value).with(tracker);
    }

    public void trackEvent(String category, String action) {
        checkInit();
        Log.i(TAG, "track event value is " + category + "  " + action);
        TrackHelper.track().event(category, action).with(tracker);
    }

    /**
     * Throws NullPointerException with this message when init has not run.
     */
    private void checkInit() {
        Objects.requireNonNull(tracker, "please init track first");
    }

    /**
     * A null or empty type makes the WithSuffix methods leave names unchanged. Setting the type
     * affects all later calls on the shared instance.
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        Log.d(TAG, "set track device type is  " + deviceType);
    }
}
