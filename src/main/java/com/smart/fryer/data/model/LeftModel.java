/*
 * Category entry whose startIndex points into the right-hand rows. SelectDeviceActivity scrolls to
 * that row when the category is tapped. The range counts rows of the section list, headers
 * included, and both ends are inclusive.
 */
package com.smart.fryer.data.model;

/** A category of the device-type list, with the inclusive range of its rows in the right-hand list. */
public class LeftModel {
    private final String name;
    private final int startIndex;
    private final int endIndex;

    public LeftModel(String name, int startIndex, int endIndex) {
        this.name = name;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public String getName() {
        return name;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    @Override
    public String toString() {
        // Prints all three fields, which helps when checking the computed ranges.
        return "LeftModel{name='" + name + "', startIndex=" + startIndex + ", endIndex=" + endIndex + '}';
    }
}
