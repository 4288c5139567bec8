// Stand-in for the Matomo analytics SDK's TrackerBuilder: the settings of one tracker.
package org.matomo.sdk;

import androidx.annotation.NonNull;

public class TrackerBuilder {
    final String apiUrl;
    final int siteId;
    String trackerName = "Default Tracker";
    /**
     * This stays null until it is set, so screen paths remain relative, while Matomo defaults it
     * to an https URL built from the app's package name.
     */
    String applicationBaseUrl;

    public TrackerBuilder(@NonNull String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    @NonNull
    public static TrackerBuilder createDefault(@NonNull String apiUrl, int siteId) {
        return new TrackerBuilder(apiUrl, siteId);
    }

    @NonNull
    public TrackerBuilder setTrackerName(@NonNull String trackerName) {
        this.trackerName = trackerName;
        return this;
    }

    /** Screen paths are reported under this URL. */
    @NonNull
    public TrackerBuilder setApplicationBaseUrl(@NonNull String applicationBaseUrl) {
        this.applicationBaseUrl = applicationBaseUrl;
        return this;
    }

    @NonNull
    public Tracker build(@NonNull Matomo matomo) {
        return new Tracker(matomo, this);
    }
}
