/*
 * Drives Gallery219742_Content under Robolectric and checks that it pages to the tapped photo,
 * toggles captions across every live page and across recreation, shares the current photo through
 * a content provider stream, copies it for use as wallpaper behind a permission check, and drops
 * the wallpaper entry on devices that forbid it. Every test reaches the viewer through openViewer,
 * which clicks a row in the index from PhotoIndexTest and replays the intent that click started,
 * so the viewer gets the same extras a real tap gives. Menu actions that post work need the main
 * looper idled before their effects are asserted.
 */
package com.mivorio.dev672710.app688121;

import static com.mivorio.dev672710.app688121.PhotoIndexTest.asset;
import static com.mivorio.dev672710.app688121.PhotoIndexTest.awaitImage;
import static com.mivorio.dev672710.app688121.PhotoIndexTest.contextItem;
import static com.mivorio.dev672710.app688121.PhotoIndexTest.read;
import static com.mivorio.dev672710.app688121.PhotoIndexTest.wallpaperDir;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

/**
 * The photo viewer, reached as a user reaches it: dashboard, photo index, tap on a photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * Shared across the tests for the package name, content resolver, permission grants and
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The position must be a child the recycler has already laid out, or getChildAt returns null
     * and the click throws. Returns the controller rather than the activity so a test can recreate
     * it.
     */
    private static ActivityController<Gallery219742_Content> openViewer(int position) {
        Gallery219742 index = PhotoIndexTest.openIndex();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position).performClick();
        // Takes the intent the index recorded for the click; building the viewer from it carries
        // over whatever position extra the index put there.
        Intent intent = shadowOf(index).getNextStartedActivity();
        return Robolectric.buildActivity(Gallery219742_Content.class, intent).setup();
    }

    private static View page(Gallery219742_Content viewer, int position) {
        // Reads the fragment the adapter recorded for that position; it fails if no fragment is
        // held there, so tests only ask for pages around the current one.
        return viewer.adapter.fragmentRefs.get(position).get().getView();
    }

    private static int captionVisibility(Gallery219742_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption).getVisibility();
    }

    /**
     * Each call inflates a new menu, so its items reflect the activity's state at that moment,
     * such as whether wallpaper setting is allowed.
     */
    private static Menu optionsMenu(Gallery219742_Content viewer) {
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void pagerOpensAtIndexPositionWithEachPageShowingItsOwnPhoto() throws Exception {
        Gallery219742_Content viewer = openViewer(1).get();
        assertEquals(1, viewer.pager.getCurrentItem());
        String[] titles = viewer.getResources().getStringArray(R.array.Gallery219742_photo_titles);
        String[] captions = viewer.getResources().getStringArray(R.array.Gallery219742_photo_captions);
        // Opening at position 1 must also have built pages 0 and 2, and each page must show its
        // own title and caption from the resource arrays.
        for (int position = 0; position < 3; position++) {
            View page = page(viewer, position);
            assertEquals(titles[position], ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals(captions[position], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        }
        ImageView photo = page(viewer, 1).findViewById(R.id.photo);
        // The photo loads asynchronously, so the drawable is only checked after awaitImage
        // returns.
        awaitImage(photo);
        assertNotNull(photo.getDrawable());
        assertEquals(View.GONE, viewer.findViewById(R.id.contentAdLayout).getVisibility());

        // A viewer started without the index's extra falls back to the first page.
        Gallery219742_Content noExtra = Robolectric.buildActivity(Gallery219742_Content.class).setup().get();
        assertEquals(0, noExtra.pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery219742_Content> controller = openViewer(1);
        Gallery219742_Content viewer = controller.get();
        Menu menu = optionsMenu(viewer);

        // Idling for a second lets any posted or timed visibility change finish before all three
        // pages are checked.
        viewer.onOptionsItemSelected(menu.findItem(R.id.captions));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int position = 0; position < 3; position++) {
            assertEquals(View.GONE, captionVisibility(viewer, position));
        }
        // A second selection restores captions, so the menu item acts as a toggle rather than a
        // one-way hide.
        viewer.onOptionsItemSelected(menu.findItem(R.id.captions));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, captionVisibility(viewer, 1));
        assertEquals(View.VISIBLE, captionVisibility(viewer, 2));

        // There is no idle between the toggle and recreation, so the hidden state must be recorded
        // when the item is selected and carried through saved state.
        viewer.onOptionsItemSelected(menu.findItem(R.id.captions));
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(viewer, viewer.pager.getCurrentItem()));

        // Scrolling applies the state to the page that comes into view.
        ((PhotoViewerFragment) viewer.adapter.fragmentRefs.get(2).get()).setCaptionVisible(true, false);
        // Jumping without smooth scrolling must reapply the hidden state to the page that comes
        // into view, overriding the visibility forced on it just above, with no idling in between.
        viewer.pager.setCurrentItem(2, false);
        assertEquals(View.GONE, captionVisibility(viewer, 2));
    }

    @Test
    public void shareFromMenuAndFromLongPressSendsTheCurrentPhoto() throws Exception {
        Gallery219742_Content viewer = openViewer(2).get();
        // Position 2 maps to owl_3.jpg, and likewise position 1 to owl_2.jpg further down.
        String asset = "Gallery219742/gallery_688121_672710_219742/owl_3.jpg";

        // Share goes out as a chooser wrapping the real intent, whose stream URI must use the
        // package name plus ".provider" and must read back byte for byte as the asset.
        viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.share));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertArrayEquals(asset(asset), read(app.getContentResolver().openInputStream(stream)));

        // Long-pressing the photo and choosing context entry 3 must share the same current photo
        // as the menu did.
        viewer.onContextItemSelected(contextItem(page(viewer, 2).findViewById(R.id.photo), 3));
        chooser = shadowOf(viewer).getNextStartedActivity();
        stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(asset(asset), read(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void setAsWallpaperFromMenuAndLongPressCopiesTheCurrentPhoto() throws Exception {
        Gallery219742_Content viewer = openViewer(1).get();
        viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.set_as_wallpaper));
        // Without the storage permission the wallpaper action requests it with request code 2
        // instead of copying.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears the intents recorded so far, so the next one read comes from the attempt made
        // after the grant.
        shadowOf(viewer).clearNextStartedActivities();
        viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.set_as_wallpaper));
        byte[] photo = asset("Gallery219742/gallery_688121_672710_219742/owl_2.jpg");
        assertArrayEquals(photo, read(new FileInputStream(new File(wallpaperDir(), "wallpaper.jpg"))));
        // The attach-data intent arrives wrapped inside the started intent's EXTRA_INTENT.
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());

        viewer.onContextItemSelected(contextItem(page(viewer, 1).findViewById(R.id.photo), 1));
        // A second copy goes to wallpaper1.jpg, so the earlier wallpaper.jpg is not overwritten.
        assertArrayEquals(photo, read(new FileInputStream(new File(wallpaperDir(), "wallpaper1.jpg"))));
    }

    @Test
    public void restrictedDeviceHasNoWallpaperEntry() {
        // Restricted before the viewer opens, so the menu is built with that restriction already
        // in place.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery219742_Content viewer = openViewer(0).get();
        Menu menu = optionsMenu(viewer);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        // Only the wallpaper entry is removed; the captions entry stays.
        assertNotNull(menu.findItem(R.id.captions));
    }

    @Test
    public void withoutAChooserAppTheWallpaperIsSetDirectly() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery219742_Content viewer = openViewer(0).get();
        // With activity checking on, starting an intent that no activity resolves throws, which
        // pushes the viewer onto its path that sets the system wallpaper directly.
        shadowOf(app).checkActivities(true);
        viewer.onOptionsItemSelected(optionsMenu(viewer).findItem(R.id.set_as_wallpaper));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // Exactly one toast shows after the wallpaper-changed broadcast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
