package android.app.wallpaper;

/**
 * Stand-in for tests only: an empty class under the name of Android 16's WallpaperDescription.
 * Robolectric 4.18.1's WallpaperManager shadow names it in method signatures, and android-all 15
 * does not hold it, so without it WallpaperManager fails to load under Robolectric on SDK 35.
 * Nothing calls it.
 */
public final class WallpaperDescription {
}
