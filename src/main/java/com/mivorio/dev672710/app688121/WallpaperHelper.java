/*
 * Chooses how a photo becomes the wallpaper: through an app that accepts attached image data,
 * through the system picker, or neither. Both checks use the application singleton's package
 * manager, so they need it created.
 */
package com.mivorio.dev672710.app688121;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * True when an app takes ACTION_ATTACH_DATA for images.
     */
    public static boolean useChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // queryIntentActivities lists every matching activity, not only a default one.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when the system's wallpaper picker resolves.
     */
    public static boolean hasAlternative() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void openAlternative(Activity activity) {
        // Throws ActivityNotFoundException if nothing resolves, so callers check hasAlternative
        // first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
