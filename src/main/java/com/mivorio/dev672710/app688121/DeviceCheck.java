/*
 * Answers whether the system blocks apps from setting the wallpaper, and builds the app's share
 * chooser. isRestricted reads the application singleton, so it needs MivorioApplication.onCreate
 * to have run.
 */
package com.mivorio.dev672710.app688121;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class DeviceCheck {

    private DeviceCheck() {
    }

    /**
     * True where the system does not let apps set the wallpaper.
     */
    public static boolean isRestricted() {
        // isSetWallpaperAllowed exists from API 24 on, so older devices always count as
        // unrestricted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }

    /**
     * A chooser that shares the app's name and its store link as text.
     */
    public static Intent createShareIntent(Context context) {
        String appName = context.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The share_app_text resource is formatted with two arguments: the app name and a store
        // link built from this package's name.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, appName,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        // The chooser wraps the send intent, with share_using as its title.
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
