// Stand-in for the Matomo analytics SDK's Matomo: keeps in memory every hit its trackers record; nothing is sent to a server.
package org.matomo.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class Matomo {
    private static Matomo instance;

    private final List<TrackMe> hits = new ArrayList<>();

    @NonNull
    public static synchronized Matomo getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new Matomo();
        }
        return instance;
    }

    /** Every hit recorded so far, oldest first. */
    @NonNull
    public synchronized List<TrackMe> getHits() {
        return new ArrayList<>(hits);
    }

    synchronized void record(TrackMe hit) {
        hits.add(hit);
    }
}
