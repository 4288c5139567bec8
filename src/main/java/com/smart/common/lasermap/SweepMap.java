/*
 * Decodes a streamed map frame into its id and cells, and decodes the hex cell text of a cleaning
 * record into cells that have no id.
 */
package com.smart.common.lasermap;

import com.smart.common.map.AreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A laser sweeper's room map, as the robot streams it and as a saved map holds it. The frame is
 * byte 0 = MAP_FRAME, bytes 1-2 the map id (big-endian), then one triple a cell: x and y
 * (0..255) and z, what the cell holds (signed). Bytes after the last whole triple are ignored.
 * A map without cells means the robot has lost its map.
 */
public class SweepMap {
    public static final int MAP_FRAME = 1;

    private final int mapId;
    private final List<AreaBean> points;

    public SweepMap(int mapId, List<AreaBean> points) {
        this.mapId = mapId;
        this.points = points;
    }

    /** The map in a frame, or null when the frame is no map frame. */
    public static SweepMap parse(byte[] data) {
        if (data == null || data.length < 3 || data[0] != MAP_FRAME) {
            return null;
        }
        // Bytes 1 and 2 form the id high byte first, so 0x01, 0x02 gives 258.
        int mapId = (data[1] & 0xFF) << 8 | (data[2] & 0xFF);
        List<AreaBean> points = new ArrayList<>();
        for (int i = 3; i + 2 < data.length; i += 3) {
            // x and y are masked to 0..255 but z is not, so a byte 0xFF reads as -1, which MapView
            // draws as path. For [1, 1, 2, 5, 6, -1] the result is id 258 with the one cell (5, 6,
            // -1).
            points.add(new AreaBean(data[i] & 0xFF, data[i + 1] & 0xFF, data[i + 2]));
        }
        return new SweepMap(mapId, points);
    }

    /** The cells of a cleaning record's map text: 6 hex digits a cell, x, y and z (0..255 each). */
    public static List<AreaBean> parseCells(String hex) {
        List<AreaBean> points = new ArrayList<>();
        // Unlike parse, z is unsigned here: "0A0B01" gives (10, 11, 1), and FF as z gives 255
        // rather than -1. Characters after the last whole group of six are skipped.
        for (int i = 0; i + 6 <= hex.length(); i += 6) {
            points.add(new AreaBean(Integer.parseInt(hex.substring(i, i + 2), 16),
                    Integer.parseInt(hex.substring(i + 2, i + 4), 16), Integer.parseInt(hex.substring(i + 4, i + 6), 16)));
        }
        return points;
    }

    public int getMapId() {
        return mapId;
    }

    public List<AreaBean> getPoints() {
        return points;
    }
}
