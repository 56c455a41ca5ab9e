/*
 * Grid layout manager that picks its column count once it is attached to a RecyclerView. On attach
 * it keeps a weak reference to the view and sets the span count from computeColumnCount. If the
 * view has no width yet, a one-shot global layout listener runs the computation again after
 * layout. On tablets, as judged by ScreenUtils.isTablet, it searches upward from the default count
 * for the tile width nearest a reference width split over the default count; on other devices it
 * keeps the default.
 */
package com.mivorio.dev672710.app688121;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Copy of the last count passed to setSpanCount.
     */
    protected int spanCount;
    /**
     * The count given to the constructor; it is the default that computeColumnCount starts from.
     */
    protected final int defaultSpanCount;
    /**
     * Weak, so the manager does not keep a detached view alive; it is reset to an empty reference
     * on detach, after which computeColumnCount returns the default.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context c, int spanCount) {
        super(c, spanCount);
        defaultSpanCount = spanCount;
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        // Runs after the reference is stored, because computeColumnCount reads it.
        setSpanCount(computeColumnCount(defaultSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @SuppressWarnings("deprecation")
    protected final int computeColumnCount(int defaultSpanCount) {
        RecyclerView view = recyclerViewRef.get();
        if (view == null) {
            return defaultSpanCount;
        }

        // A zero width means the view is not laid out yet, so the default is returned now and the
        // real choice waits for the listener.
        if (view.getWidth() == 0) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(view));
        } else if (ScreenUtils.isTablet(view.getContext())) {
            final int listWidth = view.getWidth();
            // Target tile width; for example, a reference width of 1200 with a default of 3 gives
            // 400 pixels.
            final int reasonablePixelsPerTile = ScreenUtils.getReferenceListWidth(view.getContext())/defaultSpanCount;

            int lastDiff = -1;
            int lastMinDiffSpanCount = defaultSpanCount;
            int minDiff = Integer.MAX_VALUE;
            // Tries at most nine counts, from the default up to the default plus 8, and keeps the
            // one whose tile is nearest the target, stopping once the gap grows. Example: width
            // 2000, target 400, default 3; counts 3, 4, 5 and 6 give tiles of 666, 500, 400 and
            // 333 and gaps of 266, 100, 0 and 67, so 6 breaks the loop and 5 is returned.
            for (int spanDiff = 0; spanDiff < 9; spanDiff++) {
                int spanCount = defaultSpanCount + spanDiff;
                int tileWidth = listWidth/spanCount;
                int diff = tileWidth - reasonablePixelsPerTile;
                diff = (diff > 0) ? diff : -diff;
                // The first pass only seeds the minimum, because lastMinDiffSpanCount already
                // holds the default.
                if (lastDiff == -1) {
                    minDiff = diff;
                    lastDiff = diff;
                } else if (diff < minDiff) {
                    minDiff = diff;
                    lastMinDiffSpanCount = spanCount;
                } else if (diff > lastDiff) {
                    break;
                }
                lastDiff = diff;
            }

            return lastMinDiffSpanCount;
        } else {
            // on phones we'll just always use the default column count so that it's the same everywhere
            return defaultSpanCount;
        }

        // Reached only in the zero-width case, after the listener has been registered.
        return defaultSpanCount;
    }

    /**
     * Inner class, so it can call the outer computeColumnCount and read defaultSpanCount.
     */
    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountLayoutListener(RecyclerView view) {
            recyclerView = view;
        }

        @Override
        @SuppressWarnings("deprecation")
        public final void onGlobalLayout() {
            // Removes itself before doing anything else, so it fires once; below API 16 the older
            // removeGlobalOnLayoutListener name is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            // If the view was detached in the meantime, the reference is empty and this sets the
            // default count.
            manager.setSpanCount(computeColumnCount(defaultSpanCount));
        }
    }

}
