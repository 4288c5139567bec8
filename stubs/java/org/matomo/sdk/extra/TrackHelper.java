// Stand-in for the Matomo analytics SDK's TrackHelper: builds screen and event hits and hands them to a tracker.
package org.matomo.sdk.extra;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;

public class TrackHelper {
    private TrackHelper() {
    }

    @NonNull
    public static TrackHelper track() {
        return new TrackHelper();
    }

    /** A screen view: its path becomes the hit's URL under the tracker's base URL and its action name. */
    @NonNull
    public Screen screen(@NonNull String path) {
        return new Screen(path);
    }

    @NonNull
    public EventBuilder event(@NonNull String category, @NonNull String action) {
        return new EventBuilder(category, action);
    }

    public static class Screen {
        private final String path;

        Screen(String path) {
            this.path = path;
        }

        public void with(@NonNull Tracker tracker) {
            // This stub always sets the action name to the path. Matomo's own Screen has a title()
            // setter, and the action name comes from that title instead.
            tracker.track(new TrackMe().set(TrackMe.URL, path).set(TrackMe.ACTION_NAME, path));
        }
    }

    public static class EventBuilder {
        private final String category;
        private final String action;
        private String name;
        private Float value;

        EventBuilder(String category, String action) {
            this.category = category;
            this.action = action;
        }

        @NonNull
        public EventBuilder name(@Nullable String name) {
            this.name = name;
            return this;
        }

        @NonNull
        public EventBuilder value(@Nullable Float value) {
            this.value = value;
            return this;
        }

        public void with(@NonNull Tracker tracker) {
            tracker.track(new TrackMe()
                    .set(TrackMe.EVENT_CATEGORY, category)
                    .set(TrackMe.EVENT_ACTION, action)
                    .set(TrackMe.EVENT_NAME, name)
                    .set(TrackMe.EVENT_VALUE, value != null ? String.valueOf(value) : null));
        }
    }
}
