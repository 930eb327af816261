/*
 * Gives every item the same four offsets, read from the map on each layout pass.
 */
package me.zalverel.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Spacing (px) around each item, read from the keys top_decoration, bottom_decoration, left_decoration and
 * right_decoration (a missing key is 0).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final Map<String, Integer> spaces;

    /**
     * The caller's map is kept rather than copied, so later changes to it apply on the next
     * layout. null becomes an empty map, which gives zero spacing.
     */
    public SpaceItemDecoration(HashMap<String, Integer> spaces) {
        this.spaces = spaces == null ? new HashMap<String, Integer>() : spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom, so the keys are read in that order.
        outRect.set(space("left_decoration"), space("top_decoration"),
                space("right_decoration"), space("bottom_decoration"));
    }

    private int space(String key) {
        Integer value = spaces.get(key);
        return value == null ? 0 : value;
    }
}
