/*
 * Creates a single SimpleCache lazily for the process and returns a new CacheDataSource factory on
 * every call, reading through the default data source on cache misses. All players built from
 * these factories share the one cache folder.
 */
package com.smart.config.widget.video;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/** Where the tutorial players read from: the video source, through one disk cache of the app. */
public class VideoCacheFactory {
    /**
     * 100 MiB; beyond that the least recently used entries are evicted.
     */
    private static final long CACHE_SIZE = 100 * 1024 * 1024;
    private static SimpleCache cache;

    @SuppressWarnings("deprecation")
    public static synchronized DataSource.Factory getCacheFactory(Context context) {
        // The application context, so the static cache does not hold on to an activity.
        Context app = context.getApplicationContext();
        if (cache == null) {
            // The index is kept in a file of the cache folder (no database).
            cache = new SimpleCache(new File(app.getCacheDir(), "config_video"), new LeastRecentlyUsedCacheEvictor(CACHE_SIZE));
        }
        return new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(new DefaultDataSource.Factory(app));
    }
}
