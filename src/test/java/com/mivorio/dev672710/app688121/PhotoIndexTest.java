/*
 * Robolectric tests of the photo index, opened the way a user would, through the dashboard's first
 * entry. They check the thumbnail grid's sizing and image loading, and that a tap opens the viewer
 * at that position. They also check the two context-menu actions. One shares an asset as a content
 * URI served by FileAssetProvider. The other sets a photo as wallpaper, with its storage
 * permission flow and its fallbacks when no chooser app exists. The static helpers here are also
 * used by DashboardTest.
 */
package com.mivorio.dev672710.app688121;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The photo index as the dashboard opens it, and FileAssetProvider as its share reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    /**
     * An asset path inside the APK's assets folder. The share URI appends it unchanged after the
     * provider authority.
     */
    static final String FIRST_PHOTO = "Gallery219742/gallery_688121_672710_219742/owl_1.jpg";

    /**
     * The application Robolectric creates for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The photo index, started from the dashboard's entry. */
    static Gallery219742 openIndex() {
        // The first dashboard entry must be the index. Clicking child 0 records the started intent
        // without launching anything.
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.recycler);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // The index activity is built from that same recorded intent.
        return Robolectric.buildActivity(Gallery219742.class, intent).setup().get();
    }

    static byte[] read(InputStream in) throws IOException {
        // Reads in 4 KB chunks until read returns -1, then closes the stream, so callers pass a
        // fresh stream they no longer need.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] asset(String path) throws IOException {
        // Opens the raw asset so tests can compare its bytes with what the provider serves.
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    /** Idles the main looper until Glide has delivered the view's image. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds. On timeout it returns quietly and the
        // caller's next assertion fails. Idling the main looper lets Glide deliver its posted
        // result.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static MenuItem contextItem(View view, int groupId) {
        // Builds the context menu that the view's registered listener would show on a long press.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // Group ids select the action. In these tests, group 1 sets the wallpaper and group 3
            // shares.
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        // Failing loudly keeps a missing menu item from passing as a null.
        throw new AssertionError("no context menu item in group " + groupId);
    }

    static File wallpaperDir() {
        // The subfolder of the public Pictures folder where set-as-wallpaper writes its copies.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Astronaut (Owl Wallpapers)");
    }

    @Test
    public void gridShowsOneThumbnailPerPhotoSizedFromTheDisplay() throws Exception {
        Gallery219742 index = openIndex();
        RecyclerView grid = index.findViewById(R.id.recycler);
        // One tile for each entry in the photo index string array.
        assertEquals(index.getResources().getStringArray(R.array.Gallery219742_photo_index_files).length,
                grid.getAdapter().getItemCount());
        // 320 x 470 px: a third of 320 is 106, 320 / 106 = 3 columns is raised to 4, of 80 px each.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
        // Each thumbnail's width is the tile width from the calculation above.
        assertEquals(80, thumbnail.getLayoutParams().width);

        awaitImage(thumbnail);
        // The loaded drawable's intrinsic width is 240 px, independent of the 80 px the view is
        // given.
        assertEquals(240, thumbnail.getDrawable().getIntrinsicWidth());
        // ImageCallback cleared the tag after applying the image.
        assertNull(thumbnail.getTag());
        // No ads on this screen, so the content ad area is GONE.
        assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void tapOpensViewerAtThatPosition() {
        Gallery219742 index = openIndex();
        RecyclerView grid = index.findViewById(R.id.recycler);
        // Clicks the third tile.
        grid.getChildAt(2).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery219742_Content.class.getName(), intent.getComponent().getClassName());
        // The position travels as the index_position extra; -1 would mean the extra was missing.
        assertEquals(2, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void contextMenuShareSendsTheAssetThroughFileAssetProvider() throws Exception {
        Gallery219742 index = openIndex();
        View entry = ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0);
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        entry.createContextMenu(menu);
        // The entry's menu holds two actions: group 1, set as wallpaper, then group 3, share.
        assertEquals(2, menu.size());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(3, menu.getItem(1).getGroupId());

        // Share is consumed and starts a chooser wrapping a send intent.
        assertTrue(index.onContextItemSelected(menu.getItem(1)));
        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority, the package name plus .provider.FileAssetProvider,
        // followed by the asset path.
        assertEquals("content://com.mivorio.dev672710.app688121.provider.FileAssetProvider/" + FIRST_PHOTO,
                stream.toString());

        // Streaming the URI yields the asset's exact bytes, and the provider reports the type as
        // JPEG.
        assertArrayEquals(asset(FIRST_PHOTO), read(app.getContentResolver().openInputStream(stream)));
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
        // The query returns one row with the file name, the byte size and the MIME type, the
        // standard openable columns a receiving app reads.
        try (Cursor row = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("owl_1.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(FIRST_PHOTO).length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        // A typed descriptor requested for any image type serves the same bytes.
        assertArrayEquals(asset(FIRST_PHOTO), read(app.getContentResolver()
                .openTypedAssetFileDescriptor(stream, "image/*", null).createInputStream()));
    }

    @Test
    public void fileAssetProviderReportsAMissingAsset() {
        // No asset of this name exists.
        Uri missing = Uri.parse("content://com.mivorio.dev672710.app688121.provider.FileAssetProvider/none.jpg");
        try {
            app.getContentResolver().openInputStream(missing);
            throw new AssertionError("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The message is the app's unable_to_open_file string formatted with the URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        try {
            // The typed-descriptor path fails the same way.
            app.getContentResolver().openTypedAssetFileDescriptor(missing, "image/*", null);
            throw new AssertionError("opened a missing asset");
        } catch (FileNotFoundException e) {
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        try (Cursor row = app.getContentResolver().query(missing, null, null, null, null)) {
            // For a missing asset the size column is absent, yet the row still gives the display
            // name taken from the URI's last segment.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(row.moveToFirst());
            assertEquals("none.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndStartsTheChooser() throws Exception {
        // The storage permission is granted up front, so the copy happens without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery219742 index = openIndex();
        View entry = ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0);

        // The wallpaper action copies the photo byte for byte to wallpaper.jpg in the Pictures
        // subfolder.
        assertTrue(index.onContextItemSelected(contextItem(entry, 1)));
        assertArrayEquals(asset(FIRST_PHOTO), read(new FileInputStream(new File(wallpaperDir(), "wallpaper.jpg"))));
        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent's data points into MediaStore's external images.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // A second run, with the first file still present, writes wallpaper1.jpg instead of
        // overwriting it.
        index.onContextItemSelected(contextItem(entry, 1));
        assertTrue(new File(wallpaperDir(), "wallpaper1.jpg").exists());
    }

    @Test
    public void setAsWallpaperAsksForStorageFirst() {
        Gallery219742 index = openIndex();
        View entry = ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0);
        ShadowActivity shadow = shadowOf(index);

        // With a rationale due, the dialog asks first, and only its positive button requests.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        index.onContextItemSelected(contextItem(entry, 1));
        assertNull(shadow.getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the positive button and idling the looper lets the dialog's handler make the
        // request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest afterDialog = shadow.getLastRequestedPermission();
        // Request code 2 is the code that onRequestPermissionsResult later receives.
        assertEquals(2, afterDialog.requestCode);

        // With no rationale due, the request is made at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        index.onContextItemSelected(contextItem(entry, 1));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // A different request object shows a second request was made, not the one left from the
        // dialog.
        assertNotSame(afterDialog, request);
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Cleared so the next check sees only what the denial result starts.
        shadow.clearNextStartedActivities();
        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // A denial starts nothing and writes no file.
        assertNull(shadow.getNextStartedActivity());
        assertFalse(new File(wallpaperDir(), "wallpaper.jpg").exists());
    }

    @Test
    public void withoutAChooserAppTheWallpaperIsSetDirectly() throws Exception {
        // The permission is granted so the flow reaches the choice between the chooser and setting
        // the wallpaper directly.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery219742 index = openIndex();
        View entry = ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0);

        // A change made elsewhere shows no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers the broadcast to the index's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // With activity checks on, starting an intent that no app resolves fails. The photo is
        // instead set through WallpaperManager, whose shadow then holds a system bitmap.
        shadowOf(app).checkActivities(true);
        index.onContextItemSelected(contextItem(entry, 1));
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(
                android.app.WallpaperManager.FLAG_SYSTEM));
        // Only after the app's own change does the wallpaper-changed broadcast produce the success
        // toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // Where the system's wallpaper picker resolves, it is opened instead.
        android.content.pm.ResolveInfo picker = new android.content.pm.ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "com.example.picker";
        picker.activityInfo.name = "Picker";
        // Registering a resolver for ACTION_SET_WALLPAPER makes WallpaperHelper.hasAlternative
        // answer true.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        // Cleared so the next started activity is the one this action starts.
        shadowOf(index).clearNextStartedActivities();
        index.onContextItemSelected(contextItem(entry, 1));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
    }
}
