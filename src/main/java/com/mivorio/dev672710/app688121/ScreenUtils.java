/*
 * Static display measurements for choosing layouts.
 */
package com.mivorio.dev672710.app688121;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static boolean isTablet(Context context) {
        // 600 dp of smallest width is the usual tablet threshold, and it does not change on
        // rotation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The shorter side of the display in pixels, the width a list has in portrait.
     */
    public static int getReferenceListWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Independent of orientation: a 320 x 470 px display gives 320 either way.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
