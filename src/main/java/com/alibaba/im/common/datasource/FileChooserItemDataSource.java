/*
 * Turns a local file path or a content URI into a FileChooserItem. The item carries a path, a
 * display name, a byte size as a string and a modification time in milliseconds. The entry points
 * reject http and https strings. Paths that MediaStoreUtil treats as content URIs are looked up
 * through the ContentResolver, after a best-effort attempt to take a persistable read grant, and
 * everything else is read as a java.io.File. The deprecated pair report failure by returning null,
 * while queryFileChooserItemByUri throws; its content lookup reads either a fixed projection by
 * column position or a full query by column name, depending on an ImAbUtils switch.
 */
package com.alibaba.im.common.datasource;

import android.alibaba.support.util.NirvanaFileUtil;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.android.sourcingbase.SourcingBase;
import android.alibaba.im.common.model.media.FileChooserItem;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import com.alibaba.openatm.util.ImAbUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileChooserItemDataSource {

    /**
     * Order matters here: the positional readers take index 3 as DATE_MODIFIED, 4 as SIZE and 5 as
     * DISPLAY_NAME, so inserting or reordering entries changes what they read.
     */
    protected static String[] PROJECTIONS = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DURATION,
    };

    /**
     * Returns 0 both when the column is absent from the cursor and when it holds SQL NULL, so a
     * caller cannot tell a missing value from a real zero.
     */
    private static long getLongByName(@NonNull Cursor cursor, @NonNull String name) {
        int index = cursor.getColumnIndex(name);
        if ((index >= 0) && !cursor.isNull(index)) {
            return cursor.getLong(index);
        }
        return 0;
    }

    /**
     * Same lookup for text columns, giving null instead of 0 when the column is missing or NULL.
     */
    @Nullable
    private static String getStringByName(@NonNull Cursor cursor, @NonNull String name) {
        int index = cursor.getColumnIndex(name);
        if (index >= 0 && !cursor.isNull(index)) {
            return cursor.getString(index);
        }
        return null;
    }

    /**
     * use queryFileChooserItemByUri
     */
    @Deprecated
    @Nullable
    private static FileChooserItem query(@NonNull Uri uri) {

        // Reads the first row of the PROJECTIONS columns by position; the item's path is the URI
        // string itself, not a file system path.
        Context context = SourcingBase.getInstance().getApplicationContext();
        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor;
        // Any failure from the query leaves the cursor null and the method returns null. A
        // SecurityException from the permission grant is swallowed, so the query still runs.
        try {
            try {
                contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException ignore) {}
            cursor = contentResolver.query(uri, PROJECTIONS, null, null, null);
        } catch (Throwable tr) {
            cursor = null;
            tr.printStackTrace();
        }

        try {
            if (cursor != null && cursor.moveToFirst()) {
                String path = uri.toString();
                String name = cursor.getString(5);
                // MediaStore keeps DATE_MODIFIED in seconds, so it is scaled to milliseconds to
                // match File.lastModified on the file branch, e.g. 1,500 becomes 1,500,000.
                long ts = cursor.getLong(3) * 1000L;
                String size = String.valueOf(cursor.getLong(4));
                boolean valid = true;
                FileChooserItem fileChooserItem =
                        new FileChooserItem(path, name, uri, null, valid,
                                size, ts);
                return fileChooserItem;
            } else {
                return null;
            }

        } finally {
            // The finally block closes the cursor on both the item and the null return.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * use queryFileChooserItemByUri
     */
    @Deprecated
    @Nullable
    public static FileChooserItem queryFileChooserItemByPath(String path) {
        // Remote URLs are never looked up; null and http/https strings give null straight away.
        if (path == null || path.startsWith("http:") || path.startsWith("https:")) {
            return null;
        }

        if (MediaStoreUtil.isContentUri(path)) {
            return query(Uri.parse(MediaStoreUtil.completeContentUri(path)));
        } else {
            File file = new File(path);
            // Missing paths and directories give null; for a real file the size is File.length in
            // bytes and the time comes from File.lastModified, already in milliseconds.
            if (!file.exists() || !file.isFile()) {
                return null;
            }

            String filePath = file.getPath();
            String name = NirvanaFileUtil.getFileName(filePath);
            String size = String.valueOf(file.length());
            long lastModified = file.lastModified();
            boolean valid = true;
            FileChooserItem fileChooserItem =
                    new FileChooserItem(filePath, name, null, null, valid, size, lastModified);
            return fileChooserItem;
        }
    }

    @WorkerThread
    public static FileChooserItem queryFileChooserItemByUri(Uri uri) throws IOException {
        // Every failure here is an exception: IllegalArgumentException for null or http/https
        // input, and FileNotFoundException when the content query yields no row or the file is
        // missing.
        if (uri == null) {
            throw new IllegalArgumentException("uri is null");
        }
        String uriString = uri.toString();
        if (uriString.startsWith("http:") || uriString.startsWith("https:")) {
            throw new IllegalArgumentException("unsupported uri: " + uriString);
        }
        if (MediaStoreUtil.isContentUri(uriString)) {
            String contentUri = MediaStoreUtil.completeContentUri(uriString);
            Uri parsed = Uri.parse(contentUri);
            FileChooserItem fileChooserItem = queryFromContentUri(parsed);
            // Null covers both a null cursor and a cursor with no rows.
            if (fileChooserItem == null) {
                throw new FileNotFoundException("query content uri failed: " + contentUri);
            }
            return fileChooserItem;
        } else {
            File file = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null
                    ? new File(uri.getPath()) : new File(uriString);
            if (!file.exists() || !file.isFile()) {
                throw new FileNotFoundException("file not found: " + uriString);
            }

            String filePath = file.getPath();
            String name = NirvanaFileUtil.getFileName(filePath);
            String size = String.valueOf(file.length());
            long lastModified = file.lastModified();
            FileChooserItem fileChooserItem = new FileChooserItem(filePath, name, null, null, true, size, lastModified);
            return fileChooserItem;
        }
    }

    @WorkerThread
    private static FileChooserItem queryFromContentUri(@NonNull Uri uri) {
        // Unlike the deprecated query, nothing here catches exceptions thrown by the resolver
        // query itself, so they reach the caller; only a SecurityException from the permission
        // grant is swallowed.
        Context context = SourcingBase.getInstance().getApplicationContext();
        ContentResolver contentResolver = context.getContentResolver();
        try {
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException ignore) {}
        // When the ImAbUtils switch returns true the name-based reader runs; otherwise the
        // positional PROJECTIONS reader does.
        if (ImAbUtils.fixXiaomiQueryFile()) {
            return queryWithOpenableColumns(contentResolver, uri);
        } else {
            return queryWithLegacyProjections(contentResolver, uri);
        }
    }

    @WorkerThread
    private static FileChooserItem queryWithLegacyProjections(
            @NonNull ContentResolver contentResolver, @NonNull Uri uri
    ) {
        // Same positional read as the deprecated query, but without its catch-all. The cursor is
        // still closed in finally once the row is read.
        Cursor cursor = contentResolver.query(uri, PROJECTIONS, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String path = uri.toString();
                    String name = cursor.getString(5);
                    long ts = cursor.getLong(3) * 1000L;
                    String size = String.valueOf(cursor.getLong(4));
                    boolean valid = true;
                    return new FileChooserItem(path, name, uri, null, valid, size, ts);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    @WorkerThread
    private static FileChooserItem queryWithOpenableColumns(
            @NonNull ContentResolver contentResolver, @NonNull Uri uri
    ) {
        // A null projection requests every column the provider offers, so fields are found by name
        // and missing ones default to null or 0 instead of failing.
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String name = getStringByName(cursor, OpenableColumns.DISPLAY_NAME);
                    long size = getLongByName(cursor, OpenableColumns.SIZE);
                    // The "last_modified" value is taken as milliseconds without scaling. When it
                    // is absent or not positive, the time falls back to DATE_MODIFIED seconds
                    // times 1000, and to 0 if neither column exists.
                    long lastModified = getLongByName(cursor, "last_modified");
                    if (lastModified <= 0L) {
                        lastModified = getLongByName(cursor, MediaStore.MediaColumns.DATE_MODIFIED) * 1000L;
                    }
                    // A size that could not be read is reported as "0".
                    return new FileChooserItem(uri.toString(), name, uri, null, true, String.valueOf(size), lastModified);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
