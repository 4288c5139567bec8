// Stand-in for the Tuya IoT SDK (not served by any registry): a map saved in the cloud for a robot vacuum.
package com.tuya.smart.optimus.sweeper.api.bean;

/** data is the map as the robot streams it (a map frame). */
public class SweeperCloudMapBean {
    private final int id;
    private final long time;
    private final byte[] data;

    public SweeperCloudMapBean(int id, long time, byte[] data) {
        this.id = id;
        this.time = time;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public byte[] getData() {
        return data;
    }
}
