/*
 * Plain JUnit without Robolectric: it checks how SweepMap and LaserSweeperPathBean turn byte
 * frames into point lists, and how SweepMap.parseCells reads hex text. Each point prints as a
 * bracketed triple whose last value is the cell type.
 */
package com.smart.common.lasermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.smart.common.map.AreaBean;
import com.smart.common.map.MapView;

import org.junit.Test;

import java.util.List;

/** How the laser sweeper's map and path frames and the records' map texts are read. */
public class MapFramesTest {

    @Test
    public void mapFrameHasIdAndSignedCellTypesAndDropsAPartialCell() {
        // Eleven bytes give map ID 258 and two three-byte cells, and the trailing 5, 6 make no
        // whole cell and are dropped. A byte of 200 in second place stays 200, while 0xFF as the
        // type reads -1.
        SweepMap map = SweepMap.parse(new byte[]{1, 1, 2, 10, (byte) 200, 1, 11, 20, (byte) 0xFF, 5, 6});
        assertEquals(258, map.getMapId());
        assertEquals("[(10,200,1), (11,20,-1)]", map.getPoints().toString());
        // Three bytes give a map with no points, while the four-byte array led by 2 is refused
        // with null.
        assertTrue(SweepMap.parse(new byte[]{1, 0, 3}).getPoints().isEmpty());
        assertNull(SweepMap.parse(new byte[]{2, 0, 3, 4}));
    }

    @Test
    public void pathFrameIsPairsDrawnAsPath() {
        // Points come in pairs, each tagged with MapView.PATH. 130 stays unsigned, the trailing 12
        // is dropped, and the array led by 1 gives null.
        List<AreaBean> path = LaserSweeperPathBean.parse(new byte[]{2, 10, (byte) 130, 11, 21, 12}).getPoints();
        assertEquals("[(10,130," + MapView.PATH + "), (11,21," + MapView.PATH + ")]", path.toString());
        assertNull(LaserSweeperPathBean.parse(new byte[]{1, 10, 20}));
    }

    @Test
    public void recordCellsAreSixHexDigits() {
        // Two hex digits per value: 0A1402 gives (10,20,2) and FF0001 gives (255,0,1), while the
        // last 0A is too short for a cell and is dropped.
        assertEquals("[(10,20,2), (255,0,1)]", SweepMap.parseCells("0A1402FF00010A").toString());
    }
}
