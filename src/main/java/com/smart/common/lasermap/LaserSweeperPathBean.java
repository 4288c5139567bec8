/*
 * Turns a streamed path frame into a list of points marked as path cells, which a map view can
 * draw over the room map.
 */
package com.smart.common.lasermap;

import com.smart.common.map.AreaBean;
import com.smart.common.map.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * The path a laser sweeper has cleaned so far, as it streams it: byte 0 = PATH_FRAME, then one
 * pair a point, x and y (0..255), in the order driven. Bytes after the last whole pair are
 * ignored. The points carry z = MapView.PATH so a map view draws them as the path.
 */
public class LaserSweeperPathBean {
    public static final int PATH_FRAME = 2;

    private final List<AreaBean> points;

    public LaserSweeperPathBean(List<AreaBean> points) {
        this.points = points;
    }

    /** The path in a frame, or null when the frame is no path frame. */
    public static LaserSweeperPathBean parse(byte[] data) {
        if (data == null || data.length < 1 || data[0] != PATH_FRAME) {
            return null;
        }
        List<AreaBean> points = new ArrayList<>();
        // Reads whole pairs from byte 1 on: for [2, 10, 20, 11] this gives one point (10, 20, -1)
        // and drops the lone 11. A frame of just [2] gives an empty list, not null.
        for (int i = 1; i + 1 < data.length; i += 2) {
            points.add(new AreaBean(data[i] & 0xFF, data[i + 1] & 0xFF, MapView.PATH));
        }
        return new LaserSweeperPathBean(points);
    }

    public List<AreaBean> getPoints() {
        return points;
    }
}
