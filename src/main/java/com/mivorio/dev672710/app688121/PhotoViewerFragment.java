/*
 * Builds one viewer page from its arguments: title and caption text, the caption's first
 * visibility, and the photo loaded through ImageRequester. newInstance passes the requester in but
 * keeps it only in a field, so pages the system recreates fetch the shared instance instead. The
 * caption view reference lives only between onCreateView and onDestroyView, which is the only time
 * setCaptionVisible can act.
 */
package com.mivorio.dev672710.app688121;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    private ImageRequester imageRequester;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, ImageRequester imageRequester) {
        // The strings and the flag go in the arguments, which the system restores with the
        // fragment. The requester cannot go there, so it is a plain field.
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PATH, path);
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_CAPTION, caption);
        arguments.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        fragment.imageRequester = imageRequester;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(arguments.getString(ARG_TITLE));
        captionView = (TextView) page.findViewById(R.id.caption);
        captionView.setText(arguments.getString(ARG_CAPTION));
        // No animation on creation, so the page opens already in its final state.
        setCaptionVisible(arguments.getBoolean(ARG_CAPTION_VISIBLE), false);

        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        String path = arguments.getString(ARG_PATH);
        if (imageRequester == null) {
            // A page restored by the system was not handed the requester.
            imageRequester = ImageRequester.getInstance(getContext());
        }
        // The tag is set before the request so ImageCallback accepts the image if it arrives
        // later.
        photo.setTag(path);
        BitmapDrawable drawable = imageRequester.requestDrawable(path, new ImageCallback(photo, path));
        // A cache hit returns at once and no callback follows, so the photo and its tag are
        // settled here.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // A long press on the photo now builds the host activity's context menu.
        registerForContextMenu(photo);
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so later setCaptionVisible calls return early instead of touching
        // a detached view.
        captionView = null;
    }

    /**
     * Shows or hides the caption, fading it when animate is true.
     */
    public void setCaptionVisible(final boolean visible, boolean animate) {
        final View caption = captionView;
        if (caption == null) {
            return;
        }
        // Any running fade is cancelled first. A cancelled animation skips its end action, so an
        // earlier fade cannot apply the opposite visibility afterwards.
        caption.animate().cancel();
        if (animate) {
            // Made visible before fading so a fade-in can be seen. For example, showing a hidden
            // caption goes from alpha 0 and GONE to VISIBLE, fades to 1, then stays VISIBLE.
            caption.setVisibility(View.VISIBLE);
            caption.animate().alpha(visible ? 1f : 0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    caption.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Alpha is set as well, so a later animated change starts from the matching opacity.
            caption.setAlpha(visible ? 1f : 0f);
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
