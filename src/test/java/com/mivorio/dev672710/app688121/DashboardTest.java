/*
 * Robolectric tests that build MainActivity through setup(), which runs create, start, resume and
 * visible, then drive it directly. They cover the options menu, the grid's column count on a phone
 * and on a wide screen, detaching the list, the pixel format Glide decodes to, and AudioItem's
 * parceling. Each test builds its own activity. ImageRequester's static cache may carry images
 * from one test to another in the same run.
 */
package com.mivorio.dev672710.app688121;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The dashboard's menu and the shared parts the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void menuSharesTheAppAndHandsOtherItemsOn() {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(-1, dashboard.navIndex);
        RoboMenu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);

        // Share is consumed and starts a chooser wrapping a plain-text ACTION_SEND. Its text ends
        // with the store query for this package.
        assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.share)));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + dashboard.getPackageName()));

        // An item the dashboard does not handle returns false and leaves the activity running.
        // Home then finishes it.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertFalse(dashboard.isFinishing());
        assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void phoneKeepsTheDefaultColumnCount() {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.recycler);
        // Robolectric's default display leaves the starting two columns unchanged.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "w1200dp-h600dp-mdpi")
    public void tabletGetsColumnsForItsWidthOnceLaidOut() {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.recycler);
        // Asserting the width first shows that the layout pass the column count waits for has
        // happened.
        assertEquals(1200, list.getWidth());
        // Reference 600 / 2 columns = 300 px a tile: 1200 px of list gives 4.
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The listener removed itself: a further layout does not count again from 4.
        list.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Attached again, the list counts from the default once more, not from the 4 it last set.
        ViewGroup parent = (ViewGroup) list.getParent();
        // Detaching and re-attaching runs the list's window callbacks again.
        parent.removeView(list);
        parent.addView(list);
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void listLeavingTheWindowDropsItsAdapter() {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.recycler);
        ((ViewGroup) list.getParent()).removeView(list);
        assertNull(list.getAdapter());
    }

    @Test
    public void glideDecodesWithTheManifestModuleFormat() throws Exception {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView view = new ImageView(dashboard);
        String path = PhotoIndexTest.FIRST_PHOTO;
        // Tagged the way PhotoViewerFragment tags its photo, so ImageCallback accepts the image.
        view.setTag(path);
        BitmapDrawable drawable = ImageRequester.getInstance(dashboard).requestDrawable(path, new ImageCallback(view, path));
        // Null means a Glide load is under way. A cache hit from an earlier test returns the
        // drawable directly.
        if (drawable == null) {
            PhotoIndexTest.awaitImage(view);
            drawable = (BitmapDrawable) view.getDrawable();
        }
        // Decoded bitmaps must use ARGB_8888, four bytes a pixel.
        assertEquals(Bitmap.Config.ARGB_8888, drawable.getBitmap().getConfig());
    }

    @Test
    public void audioItemUnparcelsAsANewEmptyItem() throws Exception {
        // Reflection reaches the declared no-argument constructor whatever its access.
        java.lang.reflect.Constructor<AudioItem> constructor = AudioItem.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        AudioItem item = constructor.newInstance();
        android.os.Parcel parcel = android.os.Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // An empty item writes nothing to the parcel.
        assertEquals(0, parcel.dataSize());
        // The parcel is rewound so the creator reads from the start.
        parcel.setDataPosition(0);
        AudioItem copy = AudioItem.CREATOR.createFromParcel(parcel);
        // The creator returns a new object, not the one that was written.
        assertTrue(copy != null && copy != item);
        assertEquals(2, AudioItem.CREATOR.newArray(2).length);
        parcel.recycle();
    }
}
