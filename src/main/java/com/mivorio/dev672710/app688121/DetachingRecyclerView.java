/*
 * RecyclerView that lets go of its adapter when it is removed from the window.
 */
package com.mivorio.dev672710.app688121;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Passing null with true removes the adapter and recycles the existing item views, so the
        // detached list no longer holds its adapter.
        swapAdapter(null, true);
    }
    
}
