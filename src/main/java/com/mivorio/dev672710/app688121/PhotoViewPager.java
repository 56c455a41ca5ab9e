/*
 * A ViewPager that carries one package-visible field for state to be applied later. The two
 * constructors cover creation in code and inflation from XML.
 */
package com.mivorio.dev672710.app688121;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * State waiting to be applied to the pager; a page selection clears it.
     */
    Parcelable pendingState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
