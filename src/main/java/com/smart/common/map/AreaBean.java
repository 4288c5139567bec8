/*
 * Immutable map point shared by the parsers and MapView; toString prints it as (x,y,z), for
 * example (3,4,1) for a wall cell.
 */
package com.smart.common.map;

/**
 * One point of a sweeper map: its cell x and y, and z, what the cell holds (see MapView).
 */
public class AreaBean {
    private final int x;
    private final int y;
    private final int z;

    public AreaBean(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
