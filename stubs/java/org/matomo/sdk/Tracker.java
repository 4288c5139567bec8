// Stand-in for the Matomo analytics SDK's Tracker: completes each hit, passes it through the callbacks, records and logs it.
package org.matomo.sdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
    private static final String TAG = "Matomo";

    private final Matomo matomo;
    private final TrackerBuilder config;
    private final List<Callback> callbacks = new ArrayList<>();
    private String userId;
    private long dispatchInterval;

    Tracker(Matomo matomo, TrackerBuilder config) {
        this.matomo = matomo;
        this.config = config;
    }

    /** Kept for reference only: hits stay in memory, there is no dispatcher. */
    public void setDispatchInterval(long dispatchInterval) {
        this.dispatchInterval = dispatchInterval;
    }

    public void addTrackingCallback(@NonNull Callback callback) {
        callbacks.add(callback);
    }

    /** Sent with every later hit; null stops sending it. */
    @NonNull
    public Tracker setUserId(@Nullable String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Adds the site, the user id and the full URL of a screen path, then hands the hit to each
     * callback in turn; a callback that returns null drops it.
     */
    public void track(@NonNull TrackMe trackMe) {
        // Only the site, user id and URL are filled in, whereas Matomo's tracker also adds
        // visitor, session, screen and time parameters.
        trackMe.set(TrackMe.SITE_ID, String.valueOf(config.siteId));
        if (userId != null) trackMe.set(TrackMe.USER_ID, userId);
        String url = trackMe.get(TrackMe.URL);
        if (url != null && url.startsWith("/") && config.applicationBaseUrl != null) {
            String base = config.applicationBaseUrl;
            trackMe.set(TrackMe.URL, (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + url);
        }
        for (Callback callback : callbacks) {
            trackMe = callback.onTrack(trackMe);
            if (trackMe == null) {
                Log.i(TAG, config.trackerName + " hit dropped by a callback");
                return;
            }
        }
        matomo.record(trackMe);
        Log.i(TAG, config.trackerName + " hit for " + config.apiUrl + ": " + trackMe);
    }

    public interface Callback {
        @Nullable
        TrackMe onTrack(@NonNull TrackMe trackMe);
    }
}
