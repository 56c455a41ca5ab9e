/*
 * Gives every item in a list or grid the same inset on all four sides.
 */
package com.mivorio.dev672710.app688121;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces items by the given number of dp: half of it on each side of every item.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public SpacingDecoration(Context context, float spacingDp) {
        // The value is converted to pixels and truncated before halving. For example, 5 dp at
        // density 1 gives 5 px, so 2 px a side: neighbours end up 4 px apart.
        halfSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Equal on every side, so the gap between two items is twice the inset at the list's
        // edges.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
