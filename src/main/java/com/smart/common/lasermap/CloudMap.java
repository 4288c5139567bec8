/*
 * Holds one saved map with its cloud id and its save time in milliseconds; all three values are
 * fixed at construction and read back through getters.
 */
package com.smart.common.lasermap;

/**
 * A map saved in the cloud for a laser sweeper: its id there, when it was saved (ms) and the map.
 */
public class CloudMap {
    private final int id;
    private final long time;
    private final SweepMap map;

    public CloudMap(int id, long time, SweepMap map) {
        this.id = id;
        this.time = time;
        this.map = map;
    }

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public SweepMap getMap() {
        return map;
    }
}
