/*
 * Activity that pages through the photos bundled as app assets, and lets the user share the
 * current one, set it as wallpaper, or toggle captions. The Gallery219742_photo_files string array
 * drives everything: its length sets the page count, and each entry is joined to the same asset
 * folder prefix by getPhotoPath and by the adapter. captionState is shared state: it is saved
 * across recreation, passed to each fragment the adapter builds, and pushed to live fragments
 * through the adapter's weak-reference map on scroll, page selection and the captions toggle.
 * Setting a wallpaper first needs storage permission (request code 2), then copies the asset to
 * public storage, registers it with MediaStore and offers an attach-data chooser. The receiver
 * registered in onCreate confirms a direct WallpaperManager set through wallpaperPending.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery219742_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity shares one helper; shouldShowAds asks it with the
     * "none" key.
     */
    private static AdHelper adHelper = new AdHelper();

    int position = -1;

    PhotoPagerAdapter adapter;

    /**
     * Gates onCreate's jump to the page named by the index_position extra; it is true and not
     * reassigned in this class.
     */
    private boolean restoreIndex = true;

    /**
     * Read once at construction; it gates the wallpaper menu item, the context menu entry and
     * applyWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on failure or by
     * the receiver, so the success toast appears only for a wallpaper change this activity
     * started.
     */
    private boolean wallpaperPending = false;
    /**
     * Read by the rationale dialog's listener; setAsWallpaper sets it to 2, the only code
     * onRequestPermissionsResult handles itself.
     */
    private int storageRequestCode;
    /**
     * Caption visibility applied to every page; the captions menu item flips it.
     */
    private boolean captionState = captionsEnabled;
    private ImageRequester imageRequester = null;
    PhotoViewPager pager;

    @Override
    protected final boolean shouldShowAds() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    public final int getThemeResId() {
        int themeResId = super.getThemeResId();
        // Swaps each unpinned detail theme for its pinned counterpart; any other theme from the
        // superclass is returned unchanged.
        if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeResId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return themeResId;
    }

    @Override
    public final String[] getNavigationActivityNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery219742_activity_title);
    }

    @Override
    protected final boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        if (savedInstanceState != null) {
            // Defaults to true when the saved bundle lacks the key.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsEnabled;
        }

        imageRequester = ImageRequester.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Fires on any wallpaper change, including ones made by other apps, so the receiver checks
        // wallpaperPending before reacting; onDestroy unregisters it.
        registerReceiver(this.wallpaperReceiver, intentFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);

        // A 16 dp gap between pages, converted to pixels for the display density, e.g. 32 px at
        // density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (restoreIndex) {
            Bundle bundle = getIntent().getExtras();
            int index = -1;
            if (bundle != null) {
                index = bundle.getInt("index_position", -1);
            }
            if (index != -1) {
                // false skips the scroll animation so the pager opens directly on the requested
                // photo; a missing extra leaves index at -1 and the pager on its first page.
                pager.setCurrentItem(index, false);
            }
        }

        // The same banner load runs again from refreshAdLayout.
        AdBannerLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdSize.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAdLayout() {
        super.refreshAdLayout();
        AdBannerLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdSize.CONTENT);
    }

    @Override
    public final void onPageScrollStateChanged(int i) {}

    /**
     * Copies the asset to a new file in app-private storage and exposes it through a FileProvider
     * content URI with read permission granted, so the receiving app can open it. Returns null
     * when sharing is off, the index yields "", or the copy or URI lookup throws.
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled == false) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String path = getPhotoPath(index);
        if (path != "") {
            // The extension keeps its dot: ".../photo.jpg" gives ".jpg", so the copy is named with
            // the current time in milliseconds followed by .jpg.
            String extension = path.substring(path.lastIndexOf("."));
            String fileName = System.currentTimeMillis() + extension;
            File localFile = new File(this.getFilesDir(), fileName);
            try {
                InputStream is = getAssets().open(path);
                byte[] buffer = new byte[1024];
                FileOutputStream fos = new FileOutputStream(localFile);
                int bytesRead;
                // Copies in 1 KB chunks until read returns 0 or -1.
                while ((bytesRead = is.read(buffer, 0, 1024)) > 0) {
                    fos.write(buffer, 0, bytesRead);
                }
                fos.close();
                is.close();
                // The authority is the package name plus ".provider".
                Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", localFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                return intent;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private Intent createShareChooser(int index) {
        if (!shareEnabled) {
            return null;
        }
        Intent intent = createShareIntent(index);
        if (intent != null) {
            return Intent.createChooser(intent, this.getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Maps a page index to its asset path, or returns "" when the index is outside the array, e.g.
     * index 5 of a five-entry array. Callers compare the result with "" before opening the asset.
     */
    private String getPhotoPath(int photoNum) {
        String[] photos = getResources().getStringArray(R.array.Gallery219742_photo_files);
        if (photoNum < 0 || photoNum >= photos.length) {
            return "";
        }
        if (photos[photoNum] != "") {
            // Same folder prefix the adapter uses in getItem, so shared and wallpaper files are
            // the photo on screen.
            return "Gallery219742/gallery_688121_672710_219742/" + photos[photoNum];
        }
        return "";
    }

    /**
     * Pushes caption visibility to the fragment at one page. Out-of-range positions are ignored,
     * which lets onPageScrolled pass i + 1 on the last page; instantiateItem returns the fragment
     * the pager already holds for that position when there is one.
     */
    private void updateFragment(int pagePosition, boolean showCaption, boolean animateText) {
        if (pagePosition >= 0 && pagePosition < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, pagePosition);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animateText);
            }
        }
    }

    @Override
    public final void onPageScrolled(int i, float v, int pixels) {
        // During a drag, page i and the incoming page i + 1 both get the current caption state
        // without animation, so a half-visible neighbour matches the toggle.
        boolean showCaption = captionState;
        updateFragment(i, showCaption, false);
        updateFragment(i + 1, showCaption, false);
    }

    @Override
    public final void onPageSelected(int i) {
        pager.pendingState = null;
        updateFragment(i, captionState, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Features turned off in this activity are removed from the inflated menu rather than
            // hidden.
            if (captionsEnabled == false) {
                menu.removeItem(R.id.captions);
            }
            if (wallpaperEnabled == false) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Share is added in code rather than from the menu resource and pinned to the toolbar
            // with its icon.
            MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (share != null) {
                    share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    share.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;

            case R.id.share:
                // Shares the page on screen; a null chooser (sharing off or copy failed) does
                // nothing but still consumes the click.
                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;

            case R.id.captions:
                // Only the visible page animates the change; the loop then updates every other
                // live fragment instantly. Pages whose reference was cleared are skipped, and
                // pages the adapter builds later get captionState through getItem.
                captionState = !captionState;
                final int currentItem = pager.getCurrentItem();
                updateFragment(currentItem, captionState, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment cached = null;
                    // Weak references let the map point at fragments without keeping destroyed
                    // pages in memory.
                    WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        cached = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionVisible(captionState, false);
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setAsWallpaper() {
        // Stored so the rationale dialog's listener requests with the same code 2 that
        // onRequestPermissionsResult checks.
        storageRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // When Android reports that a rationale should be shown, a yes/no dialog explains
            // first and only the positive button sends the request; otherwise the request goes out
            // directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery219742_Content.this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    storageRequestCode);
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, listener)
                        .setNegativeButton(android.R.string.no, listener)
                        .create().show();

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // Permission already granted, so the page on screen is applied at once.
            applyWallpaper(pager.getCurrentItem());
        }
    }


    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // Any other request code is left to the superclass.
        if (code != 2) {
            super.onRequestPermissionsResult(code, permissions, grantResults);
            return;
        }
        // An empty result array or a denial leaves the wallpaper unchanged, with no message.
        if (grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // The group id tells the actions apart: 1 is wallpaper and 3 is share.
            // onContextItemSelected switches on the group, since both items use item id 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int photoNum = pager.getCurrentItem();
        if (photoNum == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    setAsWallpaper();
                }
                return true;
            case 2:
                return true;

            case 3:
                if (shareEnabled) {
                    Intent intent = createShareChooser(photoNum);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Takes one of two routes. On pre-Gingerbread builds without a chooser, the asset is streamed
     * straight into WallpaperManager. Otherwise the asset is copied to public storage and given a
     * MediaStore content URI, which is handed to an attach-data chooser; if no activity answers,
     * WallpaperHelper's alternative or a direct stream is used.
     */
    private void applyWallpaper(int index) {
        if (wallpaperEnabled == false) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                try (InputStream is = getResources().getAssets().open(photoPath)) {
                    // Set before setStream so the wallpaper-changed broadcast that follows shows
                    // the success toast; try-with-resources closes the asset stream on both
                    // success and failure.
                    wallpaperPending = true;

                    final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(is);
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                // With true, the copy is named with the "wallpaper" prefix.
                Uri localUri = preparePhotoUri(index, wallpaperEnabled);
                Uri wallpaperUri = null;
                File localFile = new File(localUri.getPath());
                String path = localFile.getAbsolutePath();

                // Looks for a MediaStore image row whose DATA equals the copy's path; the first
                // match's _ID is appended to the images content URI.
                Cursor cursor = getContentResolver().query ( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] { path }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (localFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);
                    wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (wallpaperUri != null) {
                    // Let the user pick an app that sets the copied image as wallpaper.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(wallpaperUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooserIntent);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        // Without a handler for the chooser, WallpaperHelper's alternative is
                        // preferred over a direct stream set.
                        if (WallpaperHelper.hasAlternative()) {
                            WallpaperHelper.openAlternative(this);
                            return;
                        }
                        // No app handles the chooser, so set the wallpaper directly.
                        try {
                            if (photoPath != "") {
                                try (InputStream is = getResources().getAssets().open(photoPath)) {
                                    wallpaperPending = true;

                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    wallpaperManager.setStream(is);
                                    return;
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this,
                                            R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            return;
                        } catch (NullPointerException e) {
                            return;
                        }
                    }
                }
            }
        }
    }

    private Uri preparePhotoUri(int itemIndex, boolean setAsWallpaper) {
        Uri wallpaperUri = null;
        File localFile = null;
        String path = getPhotoPath(itemIndex);
        if(path != "") {
            Uri originalUri = Uri.parse(path);
            if (originalUri != null) {
                String fileName = originalUri.getLastPathSegment();
                // The extension keeps its dot, e.g. "photo.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String prefix = "image";
                if (setAsWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                    prefix = "wallpaper";
                } else if (fileName != null && !"".equals(fileName)) {
                    prefix = fileName;
                } else {
                    fileName = "image";
                    extension = ".jpg";
                }
                File directory;
                // Older builds lack getExternalStoragePublicDirectory, so they build the same
                // Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Astronaut (Owl Wallpapers)");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Astronaut (Owl Wallpapers)");
                }
                if (!directory.exists()) {
                    // mkdirs also creates any missing parent folders.
                    directory.mkdirs();
                }
                String directoryName = directory.getAbsolutePath();
                if (directoryName != null) {
                    String imagePath = buildUniqueFilePath(directoryName, prefix, extension);
                    if (imagePath != null) {
                        wallpaperUri = Uri.parse(imagePath);
                        if (wallpaperUri != null) {
                            localFile = new File(wallpaperUri.getPath());
                        }
                    }
                }

                if (localFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException, which is caught below.
                        AssetFileDescriptor assetfile = getResources().getAssets().openFd(path);
                        copyAssetToFile(assetfile, localFile);
                        // After copying the file, ask the media scanner to scan it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri);
                        this.sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return wallpaperUri;
    }

    private static String buildUniqueFilePath(String directory, String filenamePrefix, String extension) {
        String candidate = filenamePrefix + extension;
        File file = new File(directory, candidate);
        int counter = 0;
        while (file.exists()) {
            candidate = filenamePrefix + ++counter + extension;
            file = new File(directory, candidate);
        }
        return "file://" + directory + File.separator + candidate;
    }

    /**
     * Streams the asset into localFile through 8 KB buffered chunks, creating or truncating the
     * file. Read, write and close failures are logged and rethrown; the finally block closes input
     * before output.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetfile, File localFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buff = new byte[8192];
            inputStream = new BufferedInputStream(assetfile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(localFile));
            int len = 0;
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate has already read the same key, with the same default of true.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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

    /**
     * Builds one PhotoViewerFragment per entry of the photo files array. It records each
     * instantiated fragment in fragmentRefs by position, so the activity can reach live pages for
     * caption updates.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps each position to a weak reference to the fragment last instantiated there. Entries
         * are cleared but never removed, so get() on a found reference can return null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            Resources resources = getResources();
            // The array is read on every call; the page count equals the number of file entries.
            return resources.getStringArray(R.array.Gallery219742_photo_files).length;
        }

        @Override
        public final Fragment getItem(int itemPosition) {
            Resources resources = getResources();
            if (resources != null) {
                String[] filenames = resources.getStringArray(R.array.Gallery219742_photo_files);
                // Titles and captions are indexed by the file-name position, so a shorter titles
                // or captions array makes getItem throw ArrayIndexOutOfBoundsException.
                String[] names = resources.getStringArray(R.array.Gallery219742_photo_titles);
                String[] descriptions = resources.getStringArray(R.array.Gallery219742_photo_captions);

                if (filenames != null && names != null && descriptions != null) {
                    return PhotoViewerFragment.newInstance(
                            "Gallery219742/gallery_688121_672710_219742/" + filenames[itemPosition],
                            names[itemPosition], descriptions[itemPosition], captionState, imageRequester);
                }
            }
            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference makes the caption loop skip the destroyed page.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                // Drops any older reference for this position before storing the new fragment.
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }

    /**
     * Shows the success toast only while wallpaperPending is set, then resets the flag, so later
     * wallpaper changes from elsewhere stay silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
