/*
 * Gives every item the same offsets: half the horizontal space on each side and the full vertical
 * space below. With horizontal 20 and vertical 30, each item gets 10 px left and right (20 between
 * neighbours) and 30 below. An odd value such as 15 gives 7 per side, because of integer division.
 */
package com.smart.fryer.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Space around grid items, in pixels: half the horizontal space on each side, the vertical space below. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;

    public SpaceItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Nothing is added above an item; the top offset is always 0.
        outRect.set(horizontal / 2, 0, horizontal / 2, vertical);
    }
}
