/*
 * Serves images from the app's assets through Glide as drawables and keeps recent ones in a shared
 * in-memory cache. One instance per process is created lazily from the application context, so the
 * singleton holds no activity. A cache hit returns the drawable at once. A miss returns null and
 * later calls the ImageCallback, which decides whether its view still wants the image.
 */
package com.mivorio.dev672710.app688121;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads asset images through Glide and keeps the last ones used, shared by every screen.
 */
public final class ImageRequester {

    private static ImageRequester instance;

    private final Context context;
    /**
     * sizeOf is not overridden, so LruCache counts entries: at most 32 drawables, with the least
     * recently used evicted first.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(32);

    private ImageRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static synchronized ImageRequester getInstance(Context context) {
        if (instance == null) {
            instance = new ImageRequester(context);
        }
        return instance;
    }

    /**
     * Returns the drawable of the asset at assetPath when it is cached. Otherwise returns null,
     * loads it, caches it and hands it to the callback on the main thread.
     */
    public BitmapDrawable requestDrawable(final String assetPath, final ImageCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // The asset URI prefix points Glide at the APK's assets folder. asBitmap asks for a Bitmap
        // so the result can be wrapped in a BitmapDrawable.
        Glide.with(context).load("file:///android_asset/" + assetPath).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                // The drawable is cached before the callback runs, so a request made from inside
                // the callback is a hit.
                cache.put(assetPath, drawable);
                callback.onImageLoaded(drawable);
            }
        });
        // Callers must treat null as pending and must have tagged their view before calling.
        return null;
    }
}
