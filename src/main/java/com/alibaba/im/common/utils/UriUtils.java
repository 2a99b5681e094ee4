/*
 * Turns an Android Uri into a filesystem path string, or null when it cannot. getFileAbsolutePath
 * decodes document Uris below API 29 and either builds an external-storage path or queries a
 * content table through getDataColumn. From API 29 it hands the Uri to uriToFileApiQ, which copies
 * content into the app's external cache directory. Only if that throws does control reach the
 * scheme checks. There, content Uris are queried for their _data column and file Uris give their
 * own path. All methods are static and share no state.
 */
package com.alibaba.im.common.utils;

import android.alibaba.support.util.NirvanaFileUtil;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.alibaba.intl.mediastore.MediaStoreUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UriUtils {

    /**
     * 获取文件绝对地址
     *
     * @param context context
     * @param uri     文件uri
     * @return 地址
     */
    @Nullable
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // Document ids are decoded only below API 29. For example, the id "primary:DCIM/a.jpg"
        // splits into "primary" and "DCIM/a.jpg", giving the external storage directory plus
        // "/DCIM/a.jpg".
        if (Build.VERSION.SDK_INT < 29 && DocumentsContract.isDocumentUri(context, uri)) {
            if (MediaStoreUtil.isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // Only the "primary" volume is mapped here; other volumes drop through to the
                // scheme-based lookup below.
                if (split != null && split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (MediaStoreUtil.isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // Only all-digit ids are turned into a downloads row Uri; any other id drops
                // through to the scheme checks.
                if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse(
                        "content://downloads/public_downloads"), Long.parseLong(id));
                    return getDataColumn(context, contentUri, null, null);
                }
            } else if (MediaStoreUtil.isMediaDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if (split != null && split.length > 1) {
                    String type = split[0];
                    Uri contentUri = null;
                    // The part after the colon is bound as the row id, so "image:42" queries the
                    // Images table for _id 42.
                    String selection = "_id=?";
                    String[] selectionArgs = new String[]{split[1]};

                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    return getDataColumn(context, contentUri, selection, selectionArgs);
                }
            }
        }
        // From API 29 the result of uriToFileApiQ is returned even when it is null; only an
        // exception lets control reach the scheme checks below.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                return uriToFileApiQ(context, uri);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this kind of Uri the last path segment is returned as is, without any query.
            if (MediaStoreUtil.isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme, including a null one, yields null.
        return null;
    }

    /**
     * Returns the "_data" value of the first row, or null when there is no cursor, no rows or no
     * such column. getColumnIndexOrThrow throws if the provider has no such column, which is caught.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                null);
            if (cursor != null && cursor.moveToFirst()) {
                // The column variable is reused to hold the value read from the first row.
                column = cursor.getString(cursor.getColumnIndexOrThrow(column));
                return column;
            }
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught; any other exception from the query reaches
            // the caller after the cursor is closed.
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) { cursor.close(); }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Resolves a Uri to an absolute path. A file Uri maps straight to its path, while a content
     * Uri is copied into the external cache directory under the provider's display name, and the
     * copy's path is returned. Returns null for a null or unhandled scheme, an empty cursor, a
     * missing display-name column, or a name that resolves outside the cache directory. Exceptions
     * from the query, the copy or canonical path lookup reach the caller.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @VisibleForTesting
    public static String uriToFileApiQ(Context context, Uri uri) throws Exception {
        File file = null;
        //android10以上转换
        if (uri == null || uri.getScheme() == null) {
            return null;
        }
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件保存到沙盒
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // The display-name column decides the cache file name; when it is absent,
                        // no copy is made and null is returned.
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                        if (columnIndex >= 0) {
                            String fileName = cursor.getString(columnIndex);
                            fileName = NirvanaFileUtil.getDisplayFileName(fileName);
                            File cacheDir = context.getExternalCacheDir();
                            file = new File(cacheDir.getAbsolutePath(), fileName);
                            // Once canonicalised, a name such as "../x" lands outside cacheDir;
                            // the file is then dropped and null is returned instead of writing
                            // anything.
                            if (!isInsideDir(cacheDir, file)) {
                                file = null;
                            } else {
                                // Both streams are closed by try-with-resources, even if the copy
                                // throws. A cache file with the same name is overwritten.
                                try (InputStream is = contentResolver.openInputStream(uri);
                                     FileOutputStream fos = new FileOutputStream(file)) {
                                    // If the resolver gives no stream, the empty file just created
                                    // is kept and its path is still returned.
                                    if (is != null) {
                                        FileUtils.copy(is, fos);
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        String path = null;
        if (file != null) {
            path = file.getAbsolutePath();
        }
        return path;
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. Adding the
     * separator stops a sibling such as "cache2" from matching "cache", and the directory itself
     * does not count as inside.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath + File.separator);
    }
}
