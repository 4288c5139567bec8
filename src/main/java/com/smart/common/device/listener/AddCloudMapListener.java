/*
 * One call per saved map, so a screen listing the maps receives mapSize calls and can count them
 * to know when it has all of them.
 */
package com.smart.common.device.listener;

import com.smart.common.lasermap.CloudMap;

/**
 * Receives the saved maps of a laser sweeper one at a time. mapSize is the number of maps in the
 * answer: -1 when the request failed (cloudMap is null), 0 when there are none (cloudMap is null).
 */
public interface AddCloudMapListener {
    void OnAddCloudMap(CloudMap cloudMap, int mapSize);
}
