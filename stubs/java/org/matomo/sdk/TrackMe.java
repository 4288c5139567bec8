// Stand-in for the Matomo analytics SDK's TrackMe: one hit, as the parameters of the Matomo tracking API.
package org.matomo.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackMe {
    public static final String SITE_ID = "idsite";
    public static final String URL = "url";
    public static final String ACTION_NAME = "action_name";
    public static final String EVENT_CATEGORY = "e_c";
    public static final String EVENT_ACTION = "e_a";
    public static final String EVENT_NAME = "e_n";
    public static final String EVENT_VALUE = "e_v";
    public static final String USER_ID = "uid";

    private final Map<String, String> values = new LinkedHashMap<>();

    /** A null value removes the parameter. */
    @NonNull
    public TrackMe set(@NonNull String key, @Nullable String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return this;
    }

    @Nullable
    public String get(@NonNull String key) {
        return values.get(key);
    }

    @NonNull
    @Override
    public String toString() {
        return values.toString();
    }
}
