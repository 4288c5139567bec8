/*
 * Called by SelectMapListAdapter when a row is tapped.
 */
package com.smart.app.device.listener;

/**
 * A row of the saved-map list was tapped: itemId is its position, deleteID the map's id.
 */
public interface MapListClickListener {
    void OnMapItemClick(int itemId, int deleteID);
}
