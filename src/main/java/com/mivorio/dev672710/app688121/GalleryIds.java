/*
 * Hands out increasing integer ids that survive restarts, kept as one counter in private
 * preferences.
 */
package com.mivorio.dev672710.app688121;

import android.content.Context;
import android.content.SharedPreferences;

public final class GalleryIds {

    private static final String PREFERENCES = "gallery_ids";
    private static final String NEXT_ID = "next_id";

    private GalleryIds() {
    }

    /**
     * A new id on each call, kept across runs.
     */
    public static synchronized int nextId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // The first call ever returns 0, and each call stores the next value, so ids run 0, 1, 2
        // across runs. Past Integer.MAX_VALUE, id + 1 wraps to Integer.MIN_VALUE.
        int id = preferences.getInt(NEXT_ID, 0);
        // apply writes to disk in the background. synchronized keeps two threads of this process
        // from reading the same value.
        preferences.edit().putInt(NEXT_ID, id + 1).apply();
        return id;
    }
}
