/*
 * Handles the menu items common to all screens. Each activity can pass items here and fall back to
 * its own handling when this returns false.
 */
package com.mivorio.dev672710.app688121;

import android.app.Activity;
import android.view.MenuItem;

public final class OptionsMenuHelper {

    private OptionsMenuHelper() {
    }

    /**
     * Handles the items every screen shares: home finishes the activity. Returns false for any
     * other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        // android.R.id.home is the action bar's up button.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
