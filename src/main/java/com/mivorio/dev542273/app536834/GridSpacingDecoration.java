/*
 * Insets every item by R.dimen.grid_spacing on all four sides; offsets of neighbouring cells add
 * up, so two adjacent cells end up twice that spacing apart.
 */
package com.mivorio.dev542273.app536834;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every grid cell the same offset on each side, R.dimen.grid_spacing.
 */
final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    GridSpacingDecoration(Context context) {
        // Read once here in whole pixels, so the spacing stays fixed for this decoration's
        // lifetime.
        spacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
