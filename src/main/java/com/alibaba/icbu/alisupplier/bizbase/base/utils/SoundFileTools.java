/*
 * Fills a FileTools.FileSimpleInfo with a local file path and a display title for an Android Uri,
 * writing into the object passed in. getFileSimpleInfo is the entry point: it stores the Uri, then
 * routes document Uris by authority to the external-storage, downloads or media helpers, sends
 * other content Uris to the MediaStore reader, and reads file Uris directly. The downloads and
 * media helpers both end in queryFileInfo, and the MediaStore reader may fall back to the MIUI
 * path mapping. Exceptions thrown by the helpers are logged in getFileSimpleInfo, and the partly
 * filled info is still returned.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.system.device.DeviceEnvManager;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.util.List;

public class SoundFileTools {

    @TargetApi(19)
    private static void getDocumentFromDocumentProvider(Context context, Uri uri, FileTools.FileSimpleInfo fileInfo) {
        // Declared outside both try blocks so that each handler can close it.
        Cursor cursor = null;
        try {
            try {
                // A null projection asks for every column, so document_id and _display_name can be
                // read when the provider offers them.
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("document_id");
                    if (columnIndex >= 0) {
                        String docId = cursor.getString(columnIndex);
                        // External-storage ids take the form volume:relative path, so
                        // "primary:Music/a.mp3" gives the external storage directory plus
                        // "/Music/a.mp3".
                        String[] split = docId.split(":");
                        // An id with no part after a colon can't be mapped, so path and title are
                        // left untouched.
                        if (split == null || split.length < 2) {
                            LogUtil.i("soundFile", "getFileInfoFromDocumentProvider failed, doc id: " + docId);
                            cursor.close();
                            return;
                        }
                        // Only the primary volume gets a path; any other volume leaves path unset,
                        // but the title is still read.
                        if ("primary".equalsIgnoreCase(split[0])) {
                            fileInfo.path = Environment.getExternalStorageDirectory() + "/" + split[1];
                        }
                        columnIndex = cursor.getColumnIndex("_display_name");
                        if (columnIndex != -1) {
                            fileInfo.title = cursor.getString(columnIndex);
                        } else {
                            fileInfo.title = context.getResources().getString(R.string.unknown_file);
                        }
                    }
                    cursor.close();
                    return;
                }
            } catch (Exception e) {
                LogUtil.e("soundFile", e.getMessage());
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int columnCount = cursor.getColumnCount();
                    for (int i = 0; i < columnCount; i++) {
                        LogUtil.i("soundFile", "getFileInfo::column name(" + i + ")=" + cursor.getColumnName(i) + ", value=" + cursor.getString(i));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                    return;
                }
                return;
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // Reached when the query returned no cursor or no first row.
        if (cursor != null) {
            cursor.close();
        }
    }

    @TargetApi(19)
    private static void getDocumentFromDownloadProvider(Context context, Uri uri, FileTools.FileSimpleInfo fileInfo) {
        // Download document ids are parsed as numeric row ids; a non-numeric id throws
        // NumberFormatException, which getFileSimpleInfo catches and logs.
        String docId = DocumentsContract.getDocumentId(uri);
        queryFileInfo(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId).longValue()), null, null, fileInfo);
    }

    @TargetApi(19)
    private static void getDocumentFromMediaProvider(Context context, Uri uri, FileTools.FileSimpleInfo fileInfo) {
        String docId = DocumentsContract.getDocumentId(uri);
        // Media ids look like type:row id, so "audio:17" queries the audio table with _id=? and
        // "17". An id with no colon throws at split[1], and the caller logs it.
        String[] split = docId.split(":");
        String type = split[0];
        Uri contentUri = "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
        queryFileInfo(context, contentUri, "_id=?", new String[]{split[1]}, fileInfo);
    }

    /**
     * Applies only when DeviceEnvManager reports a MIUI phone. A Uri path such as
     * external_files/Music/a.mp3 becomes the external storage directory plus /Music/a.mp3.
     */
    private static void getFileExplorer_MIUI7(Uri uri, FileTools.FileSimpleInfo fileInfo) {
        if (DeviceEnvManager.isMiPhoneAndMIUI()) {
            List<String> pathSegments = uri.getPathSegments();
            // Needs at least one segment after the external_files prefix.
            if (pathSegments.size() > 1 && TextUtils.equals(pathSegments.get(0), "external_files")) {
                String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                StringBuilder sb = new StringBuilder(absolutePath);
                for (int i = 1; i < pathSegments.size(); i++) {
                    sb.append("/");
                    sb.append(pathSegments.get(i));
                }
                File file = new File(sb.toString());
                // The mapped path is kept only if a file really exists there.
                if (file.exists()) {
                    fileInfo.path = sb.toString();
                }
            }
        }
    }

    private static void getFileInfoFromMediaStore(Context context, Uri uri, FileTools.FileSimpleInfo fileInfo) {
        Cursor cursor = null;
        try {
            // The last path segment is preset as a fallback title in case the query yields no row.
            // The title column then overwrites it, with _display_name used when that value is
            // empty.
            fileInfo.title = uri.getLastPathSegment();
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex("_data");
                if (dataIndex != -1) {
                    fileInfo.path = cursor.getString(dataIndex);
                }
                int titleIndex = cursor.getColumnIndex("title");
                if (titleIndex != -1) {
                    fileInfo.title = cursor.getString(titleIndex);
                }
                if (TextUtils.isEmpty(fileInfo.title)) {
                    int displayNameIndex = cursor.getColumnIndex("_display_name");
                    if (displayNameIndex >= 0) {
                        fileInfo.title = cursor.getString(displayNameIndex);
                    }
                }
                // With no _data path, this records the size when present and tries the MIUI mapping
                // unless the file is known to be empty. It then logs every column to show what the
                // provider offered.
                if (fileInfo.path == null) {
                    int sizeIndex = cursor.getColumnIndex("_size");
                    if (sizeIndex != -1) {
                        fileInfo.size = cursor.getInt(sizeIndex);
                    }
                    if (sizeIndex == -1 || fileInfo.size > 0) {
                        getFileExplorer_MIUI7(uri, fileInfo);
                    }
                    int columnCount = cursor.getColumnCount();
                    for (int i = 0; i < columnCount; i++) {
                        LogUtil.i("FileTools", "column: " + cursor.getColumnName(i) + ", " + cursor.getString(i));
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Never returns null. A null Uri returns an info with only uri set, and any document authority
     * not listed leaves the other fields as constructed.
     */
    @NonNull
    public static FileTools.FileSimpleInfo getFileSimpleInfo(Context context, Uri uri) {
        FileTools.FileSimpleInfo fileSimpleInfo = new FileTools.FileSimpleInfo();
        fileSimpleInfo.uri = uri;
        if (uri == null) {
            return fileSimpleInfo;
        }
        try {
            // The document check comes first because document Uris also use the content scheme and
            // would otherwise go to the MediaStore reader.
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String authority = uri.getAuthority();
                if (TextUtils.equals("com.android.externalstorage.documents", authority)) {
                    getDocumentFromDocumentProvider(context, uri, fileSimpleInfo);
                } else if (TextUtils.equals("com.android.providers.downloads.documents", authority)) {
                    getDocumentFromDownloadProvider(context, uri, fileSimpleInfo);
                } else if (TextUtils.equals("com.android.providers.media.documents", authority)) {
                    getDocumentFromMediaProvider(context, uri, fileSimpleInfo);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                getFileInfoFromMediaStore(context, uri, fileSimpleInfo);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                fileSimpleInfo.path = uri.getPath();
                fileSimpleInfo.title = uri.getLastPathSegment();
            }
        } catch (Exception e) {
            // The Uri is joined to the message so the failing input appears in the log.
            LogUtil.w("soundFile", uri + e.getMessage(), e, new Object[0]);
        }
        return fileSimpleInfo;
    }

    /**
     * Reads only the first matching row. The title falls back to the unknown-file string only when
     * _display_name is absent, and a null value in that column is kept as it is.
     */
    private static void queryFileInfo(Context context, Uri uri, String where, String[] selectionArgs, @NonNull FileTools.FileSimpleInfo fileInfo) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, where, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex("_data");
                if (dataIndex >= 0) {
                    fileInfo.path = cursor.getString(dataIndex);
                }
                int displayNameIndex = cursor.getColumnIndex("_display_name");
                if (displayNameIndex < 0) {
                    fileInfo.title = context.getResources().getString(R.string.unknown_file);
                } else {
                    fileInfo.title = cursor.getString(displayNameIndex);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
