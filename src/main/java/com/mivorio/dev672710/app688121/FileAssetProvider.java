/*
 * Maps each URI path, without its leading slash, to a file in the assets. query returns one row
 * that uses the last path segment as both name and data, gives a fixed JPEG MIME type, and
 * includes a size column only when a nonzero asset length could be read. openAssetFile and
 * openTypedAssetFile return the asset's descriptor or throw FileNotFoundException with a localized
 * message. openFile returns null, and insert, update and delete change nothing.
 */
package com.mivorio.dev672710.app688121;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content provider that serves files from the app's assets directory,
 * reporting the standard OpenableColumns for them.
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Taken from the provider's context in onCreate, before any query or open uses it.
     */
    private AssetManager assetManager;

    public FileAssetProvider() {
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset is.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Strips the leading slash, so the path "/img/a.jpg" becomes the asset name "img/a.jpg".
        String path = uri.getPath().substring(1);
        long fileSize = 0;

        try {
            if (path != null) {
                // Opened only to read its length and closed straight away; any IOException leaves
                // the size at 0.
                AssetFileDescriptor assetFile = assetManager.openFd(path);
                if (assetFile != null) {
                    fileSize = assetFile.getLength();
                    try {
                        assetFile.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (IOException e) {
            fileSize = 0;
        }

        String[] cols;
        // A size of 0, from a failed open or an empty asset, drops the SIZE column, so the cursor
        // has three columns instead of four.
        if (fileSize == 0) {
            cols = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        } else {
            cols = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }
        final MatrixCursor cursor = new MatrixCursor(cols);

        if (fileSize == 0) {
            // Row values follow the column order above, and name and data are both the last path
            // segment.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri
                    .getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri
                    .getLastPathSegment()});
        }

        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // The caller receives the open descriptor and is responsible for closing it.
                return assetManager.openFd(path);
            } catch (IOException e) {
            }
        }

        // Reached when openFd fails; the message is the unable_to_open_file string with the URI
        // filled in.
        throw new FileNotFoundException(buildErrorMessage(uri));
    }


    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // Ignores mimeTypeFilter and opts and does the same lookup as openAssetFile.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return assetManager.openFd(path);
            } catch (IOException e) {
            }
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    private static String buildErrorMessage(Uri uri) {
        // Static, so it reads the string through MivorioApplication.getInstance() rather than
        // through the provider's context.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    // Not supported
    public Uri insert (Uri uri, ContentValues values) {
        return null;
    }

    // Not supported
    @Override
    public int delete (Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    // Not supported
    @Override
    public int update (Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
