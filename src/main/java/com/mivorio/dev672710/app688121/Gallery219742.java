/*
 * Shows the bundled asset photos as a grid of square thumbnails and lets the user open one, set it
 * as wallpaper or share it. onCreate measures the display to pick the column count and thumbnail
 * size, then wires PhotoAdapter, whose ThumbnailHolder sends taps to openPhoto and builds
 * long-press menus that come back to onContextItemSelected. Each menu item carries the photo's
 * adapter position as its item id and the action as its group id. The wallpaper action may wait on
 * a storage permission request, so the chosen position is kept in a field until the result
 * arrives. wallpaperPending links a direct WallpaperManager write to the success toast shown by
 * the registered wallpaper-change receiver.
 */
package com.mivorio.dev672710.app688121;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves as the ItemClickListener its own adapter and holders call back into, so openPhoto here
 * handles every thumbnail tap.
 */
public class Gallery219742 extends MivorioActivity implements ItemClickListener {
    /**
     * Identifies the wallpaper storage request in onRequestPermissionsResult; the rationale dialog
     * passes the same value through permissionRequestCode.
     */
    private static final int WALLPAPER_PERMISSION_REQUEST_CODE = 2;

    /**
     * The value -1 means no id has been assigned yet; onCreate fetches one from GalleryIds only in
     * that case.
     */
    int galleryId = -1;
    private int unusedIndex = -1;

    /**
     * Set to true just before a direct WallpaperManager.setStream call and reset on IOException,
     * so only a wallpaper change this screen started produces the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired on the
     * same instance.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Edge length in pixels of each square thumbnail, derived from the display in onCreate and
     * handed to the adapter.
     */
    private int thumbnailSize = 0;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * Grid column count chosen in onCreate so whole thumbnails fill the screen width.
     */
    private int columnCount = 0;
    /**
     * Selects the layout manager: 0 gives a list, 1 gives a grid with spacing decoration, and any
     * other value falls back to a list.
     */
    private int layoutType = 1;

    /**
     * Read by the rationale dialog's listener, which runs after onContextItemSelected has
     * returned, so it is stored in a field.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo awaiting the wallpaper action, kept across the asynchronous
     * permission request and dialog.
     */
    private int pendingItemId;

    /**
     * Static so the nested ThumbnailHolder can read it when deciding whether to attach a context
     * menu and which entries to add.
     */
    private static boolean canSetWallpaper = !DeviceCheck.isRestricted();
    /**
     * Controls both the share entry in the context menu and whether the share group does anything
     * when selected.
     */
    private static boolean canShare = true;
    private static AdHelper adHelper = new AdHelper();

    @Override
    protected final boolean shouldShowAds() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    public final String[] getNavigationActivityNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery219742_activity_title);
    }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register to get receiver wallpaper change events
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here rather than in onStart so wallpaper changes are seen for the whole life
        // of the activity, including while it is stopped.
        registerReceiver(wallpaperReceiver, intentFilter);

        // Set gallery id
        if (galleryId == -1) {
            // Assigned only when still -1, so a value set before onCreate runs is kept.
            galleryId = GalleryIds.nextId(this);
        }

        setupActivity();

        // Protect against layouts with no recycler view
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Everything in this block depends on the recycler, so a layout without R.id.recycler gets
        // no adapter and no thumbnails.
        if (recyclerView != null) {

            // Work out number of columns and size of thumbnails
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the smaller screen side. For 1080x1920 that gives min(360,
            // 640) = 360; for 1920x1080 it gives min(640, 360) = 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple. 1080 / 360 = 3
            // exactly, so it stays 3; 1920 / 360 = 5 as an integer against 5.33, so it becomes 6.
            if (columnCount < ((double) display.getWidth() / (double) thumbnailSize)) {
                columnCount++;
            }
            // Shrinks the thumbnail so the columns fill the width exactly: 1080 / 3 = 360, and
            // 1920 / 6 = 320.
            thumbnailSize = display.getWidth() / columnCount;

            // Set up layout manager
            recyclerView.setHasFixedSize(true);
            // With the default layoutType of 1 this is a grid of columnCount spans.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Bind the photos via the adapter
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            // Set Decoration
            if (layoutType == 1) {
                // Spacing is added only in grid mode, matching the grid manager chosen above.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            // Set the adapter
            recyclerView.setAdapter(photoAdapter);
        }

        // Refresh the ad layout
        AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void refreshAdLayout() {
        super.refreshAdLayout();
        // The banner load is repeated after the base class refresh so this screen's own ad
        // container is updated as well.
        AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position that ThumbnailHolder passed to menu.add, not a
        // resource id.
        int itemIndex = item.getItemId();
        Intent intent = null;

        // NO_POSITION arrives when the holder had no adapter position as the menu was built; such
        // items fall through to the base class.
        if (itemIndex != RecyclerView.NO_POSITION) {
            // Group ids match ThumbnailHolder.onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is consumed with no action, and it is never added there.
            switch (item.getGroupId()) {
                case 1:
                    // Set as wallpaper
                    if (canSetWallpaper) {
                        // Both values are saved before any asynchronous step, because the dialog
                        // listener and onRequestPermissionsResult read them later.
                        permissionRequestCode = WALLPAPER_PERMISSION_REQUEST_CODE;
                        pendingItemId = itemIndex;

                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String alertMessage = getString(R.string.file_save_permission_request);

                                // One listener serves both buttons; only the positive button
                                // requests the permission, and the negative one just closes the
                                // dialog, so no wallpaper is set.
                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            // Yes button clicked
                                            ActivityCompat.requestPermissions(Gallery219742.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(alertMessage)
                                        .setPositiveButton(android.R.string.yes, buttonListener)
                                        .setNegativeButton(android.R.string.no, buttonListener)
                                        .create()
                                        .show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        WALLPAPER_PERMISSION_REQUEST_CODE);
                            }
                        } else {
                            // With permission already granted the wallpaper is set at once, with
                            // no further callbacks.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    // Returns true even when canSetWallpaper is false, so a wallpaper item is
                    // always consumed here.
                    return true;

                case 2:
                    return true;

                case 3:
                    // Share item
                    if (canShare) {
                        if (canShare) {
                            // Share the photo URL
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            // Shares the full-size asset path from getPhotoPath, not the thumbnail
                            // file bound in the grid.
                            String photoPath = getPhotoPath(itemIndex);
                            if (photoPath != "") {
                                // The stream URI is the provider authority followed by the asset
                                // path, so the receiving app reads the photo through that content
                                // provider.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev672710.app688121.provider.FileAssetProvider/" + photoPath));
                                // intent is created only for a path that passes this check;
                                // otherwise it stays null and nothing is started.
                                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
            }
        }

        // Reached for NO_POSITION items and for group ids other than 1, 2 and 3.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case WALLPAPER_PERMISSION_REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved in onContextItemSelected, since the result carries
                    // no item information.
                    setAsWallpaper(pendingItemId);
                }
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void openPhoto(int position) {
        // Open the detail screen for the selected photo
        try {
            // The detail activity is loaded by name. If that class cannot be found the exception
            // is swallowed and the tap does nothing.
            Class contentClass = Class.forName("com.mivorio.dev672710.app688121.Gallery219742_Content");
            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP reuses an existing detail screen in the task and removes the activities
            // above it, rather than stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives only the position, so its photo list must be in the same
            // order as the arrays used here.
            intent.putExtra("index_position", position);
            ActivityStarter.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean isDrawerEnabled() {
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    /**
     * Looks the position up in the full-size photo array, which must be ordered like the thumbnail
     * array the adapter binds. A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int itemIndex) {
        // Get the resources and find item title and content
        Resources resources = getResources();
        String[] content = resources.getStringArray(R.array.Gallery219742_photo_files);
        String photoUri = content[itemIndex];
        if (photoUri != "") {
            // Prefixes the asset folder. For example, the entry "photo.jpg" becomes
            // "Gallery219742/gallery_688121_672710_219742/photo.jpg", a path for
            // AssetManager.open.
            photoUri = "Gallery219742/gallery_688121_672710_219742/" + photoUri;
        }
        return photoUri;
    }

    private void setAsWallpaper(int itemId) {
        if (canSetWallpaper) {
            // Newer platforms, or devices where WallpaperHelper asks for it, go through the "set
            // as" chooser. Otherwise the else branch streams the asset straight into
            // WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                if (canSetWallpaper) {
                    String photoFile = getPhotoPath(itemId);
                    if (photoFile != "") {
                        // Copies the asset to public storage first, because the chooser needs a
                        // MediaStore content URI that other apps can open.
                        Uri photoUri = copyPhotoToGallery(itemId, canSetWallpaper);
                        File photo = new File(photoUri.getPath());
                        String photoPath = photo.getAbsolutePath();
                        Uri photoContentUri = null;
                        // Looks for an existing MediaStore row for that path so repeated requests
                        // reuse it instead of inserting duplicates.
                        Cursor cur = this.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{photoPath}, null);
                        if (cur != null && cur.moveToFirst()) {
                            int id = cur.getInt(cur
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            // Builds the row's content URI by appending the _ID to the external
                            // images URI.
                            photoContentUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (photo.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, photoPath);
                            photoContentUri = this.getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed here so both the found and the not-found branches
                        // release it.
                        if (cur != null) {
                            cur.close();
                        }

                        // Without a content URI nothing happens; the user gets no message on this
                        // path.
                        if (photoContentUri != null) {
                            final Intent chooserIntent = new Intent(
                                    Intent.ACTION_ATTACH_DATA);
                            chooserIntent.setDataAndType(photoContentUri, "image/*");
                            chooserIntent.putExtra("mimeType", "image/*");
                            // Grants read and write access on the content URI to whichever app the
                            // user picks.
                            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(chooserIntent,
                                    getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app's activity start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasAlternative()) {
                                    WallpaperHelper.openAlternative(this);
                                } else {
                                    try {
                                        if (photoFile != "") {
                                            try (InputStream is = getResources().getAssets().open(photoFile)) {
                                                // Set before setStream so the wallpaper-changed
                                                // broadcast that follows finds the flag and shows
                                                // the success toast.
                                                wallpaperPending = true;
                                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                                manager.setStream(is);
                                            } catch (IOException e2) {
                                                // Clearing the flag stops a later, unrelated
                                                // wallpaper change from showing the success toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e2) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Streams the asset itself and writes no copy to storage, unlike the chooser
                // branch.
                String photoFile = getPhotoPath(itemId);
                if (photoFile != "") {
                    try (InputStream is = getResources().getAssets().open(photoFile)) {
                        // As in the fallback above, the flag is raised before writing so the
                        // receiver can confirm success.
                        wallpaperPending = true;
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(is);
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private Uri copyPhotoToGallery(int itemId, boolean wallpaper) {
        String photoFile = getPhotoPath(itemId);

        // Get file name and make a copy of the photo
        if (photoFile != "") {
            Uri providerPath = Uri.parse(photoFile);

            if (providerPath != null) {

                // The last path segment of the asset path is its file name, for example
                // "photo.jpg".
                String fileName = providerPath.getLastPathSegment();
                // The extension keeps its dot, so "photo.jpg" gives ".jpg".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));

                // For wallpaper the base name is replaced by "wallpaper" and the extension is
                // kept, so "photo.png" is saved as "wallpaper.png", or a numbered variant if that
                // file exists.
                if (wallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileExt = ".jpg";
                        fileName = "wallpaper";
                    } else {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileExt = ".jpg";
                        fileName = "image";
                    }
                }

                // Get photos directory
                File photosDir;
                // FROYO added getExternalStoragePublicDirectory. Older versions build the same
                // Pictures path from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photosDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), File.separator + "Astronaut (Owl Wallpapers)");
                } else {
                    photosDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator
                            + "Astronaut (Owl Wallpapers)");
                }

                // Make sure the path directory exists
                if (!photosDir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    photosDir.mkdirs();
                }

                // Get a filename for the destination
                String photosPath = photosDir.getAbsolutePath();
                if (photosPath != null) {
                    photosPath = makeUniqueFileUri(photosPath, fileName, fileExt);
                }

                Uri fileUri = null;
                File fileHandle = null;

                if (photosPath != null) {
                    fileUri = Uri.parse(photosPath);
                    if (fileUri != null) {
                        fileHandle = new File(fileUri.getPath());
                    } else {
                        fileHandle = null;
                    }
                } else {
                    fileHandle = null;
                }

                if (fileHandle != null) {
                    try {
                        AssetFileDescriptor source = getResources().getAssets().openFd(photoFile);
                        // The whole asset is copied to the new file. If this throws, the broadcast
                        // below is skipped and the file is not scanned.
                        copyAssetToFile(source, fileHandle);

                        // Notify the observers so the photo appears in the gallery
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    private static String makeUniqueFileUri(final String path, final String name,
                                            final String type) {
        File tempFile = new File(path, name + type);
        int count = 0;
        String filename = name + type;

        // Check for filename clash and make it unique if necessary
        // This assumes no other process or thread is adding files at the same time
        while (tempFile.exists()) {
            // File exists, keep trying names until it doesn't
            count++;
            filename = name + count + type;
            tempFile = new File(path, filename);
        }

        return "file://" + path + File.separator + filename;
    }

    /**
     * Copies an asset through buffered streams in 8 KB chunks. Both streams are closed in finally,
     * and each IOException is printed and rethrown so the caller sees the failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            int len;
            byte[] bytes = new byte[8192];

            // read returns -1 at end of stream; only the len bytes actually read are written each
            // time.
            while((len = in.read(bytes)) != -1){
                out.write(bytes, 0, len);
            }
        } catch(IOException e){
            e.printStackTrace();
            throw e;
        } finally{
            try{
                if(in != null) in.close();
                if(out != null) out.close();
            } catch(IOException e){
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Binds the thumbnail file names, read once in the constructor, to square image views. Item
     * count and positions come from that array, and those positions are what clicks and menus
     * report back to the activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder> {
        private ImageRequester imageLoader = null;
        Resources resources;
        /**
         * The thumbnail array is separate from the full-size Gallery219742_photo_files array used
         * by getPhotoPath; both are indexed by the same position.
         */
        int photoFilesArrayId = R.array.Gallery219742_photo_index_files;
        String[] photoFiles;
        private final LayoutInflater inflater;
        private int thumbnailSize = 0;
        private ItemClickListener clickListener = null;

        @Override
        public final void onBindViewHolder(ThumbnailHolder holder, int position) {
            // Set the image. First, prepare the callback that will refresh the view, in case the image isn't cached yet.
            if (holder != null && holder.thumbnail != null) {
                // Thumbnails are loaded from the same asset folder as the full-size photos, with
                // file names from the index array.
                String imageUri = "Gallery219742/gallery_688121_672710_219742/" + photoFiles[position];
                ImageCallback callback = new ImageCallback(holder.thumbnail, imageUri);
                // The tag holds the requested URI while the image may still be loading
                // asynchronously.
                holder.thumbnail.setTag(imageUri);

                // Now fetch the image
                BitmapDrawable drawable = imageLoader.requestDrawable(imageUri, callback);
                // A non-null result means the drawable was ready immediately. It is applied here
                // and the tag is cleared; otherwise the view is left to the callback with the tag
                // still set.
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        public PhotoAdapter(Context context, int size, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageRequester.getInstance(context);
            resources = context.getResources();

            // The array is read once, so getItemCount stays fixed for the life of the adapter.
            photoFiles = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = size;

            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final ThumbnailHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent for its layout params but not attached, as RecyclerView
            // requires.
            View imageView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            // Every holder gets the same size and listener, so all cells are equally sized squares
            // that report to the activity.
            return new ThumbnailHolder(imageView, thumbnailSize, clickListener);
        }

        /**
         * Simple view holder for the grid view.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener = null;

            ImageView thumbnail = null;

            /**
             * The click listener is always attached. The context menu is attached only when at
             * least one of its two entries would appear, and the thumbnail is sized to a square of
             * thumbnailSize.
             */
            public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;

                itemView.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at click time, so it reflects later adapter changes; it
                    // may be NO_POSITION, which is passed on unchanged.
                    int index = getAdapterPosition();
                    clickListener.openPhoto(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each entry's item id, and the group ids 1 and 3 are what
                // onContextItemSelected switches on.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Fires on every wallpaper change, including ones made by other apps, but toasts only while
     * wallpaperPending is set. It then clears the flag, so each direct write produces at most one
     * toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
