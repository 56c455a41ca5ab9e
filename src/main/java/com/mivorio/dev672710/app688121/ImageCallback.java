/*
 * Applies an image that arrives later only if the view's tag still equals the path the image was
 * requested for; the caller sets that tag before requesting.
 */
package com.mivorio.dev672710.app688121;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image on its view, unless the view has been bound to another image meanwhile.
 */
public class ImageCallback {

    private final ImageView view;
    private final String path;

    public ImageCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        // A view retagged with another path rejects a late image. Clearing the tag afterwards
        // marks the view as served.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
