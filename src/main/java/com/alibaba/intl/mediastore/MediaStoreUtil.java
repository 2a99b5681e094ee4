/*
 * Checks and classifies media paths that are either plain file paths or content uris. Content
 * paths are first normalised by completeContentUri. They are then opened or typed through the
 * ContentResolver of the application context from SourcingBase. File paths are checked on disk and
 * typed by extension. isImageUrl and isVideoUrl go through getMimeType and test the MIME prefix,
 * while the document helpers compare a uri's authority.
 */
package com.alibaba.intl.mediastore;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.File;
import java.util.Locale;

/**
 * Paths of media files that are either plain file paths or content uris of the media store
 * (content://...). Content uris kept as strings may have lost a slash ("content:/media/...");
 * {@link #completeContentUri(String)} restores them.
 */
public class MediaStoreUtil {

    private static final String CONTENT_PREFIX = "content:";

    public static boolean isContentUri(String path) {
        // The match is case-insensitive, so "CONTENT:" counts too. A null path is not a content
        // uri.
        return path != null && path.regionMatches(true, 0, CONTENT_PREFIX, 0, CONTENT_PREFIX.length());
    }

    /**
     * The full content uri ("content://authority/...") of a content path; other paths come back
     * as they are.
     */
    public static String completeContentUri(String path) {
        if (!isContentUri(path)) {
            return path;
        }
        String rest = path.substring(CONTENT_PREFIX.length());
        int slashes = 0;
        while (slashes < rest.length() && rest.charAt(slashes) == '/') {
            slashes++;
        }
        return ContentResolver.SCHEME_CONTENT + "://" + rest.substring(slashes);
    }

    private static Context appContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    /**
     * Whether the file behind a path or content uri can be read.
     */
    public static boolean isFilePathExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (isContentUri(path)) {
            Context context = appContext();
            if (context == null) {
                return false;
            }
            // Opening a read descriptor shows that the uri resolves and can be read.
            // try-with-resources closes it, and any exception, such as a missing row or denied
            // access, reads as false.
            try (ParcelFileDescriptor fd = context.getContentResolver()
                    .openFileDescriptor(Uri.parse(completeContentUri(path)), "r")) {
                return fd != null;
            } catch (Exception e) {
                return false;
            }
        }
        // Plain paths are only checked for existence on disk.
        return new File(path).exists();
    }

    public static String getMimeTypeByContent(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The provider's type wins for content uris. Other schemes, a null context or an unknown
        // type fall back to the extension of the uri string.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && context != null) {
            String type = context.getContentResolver().getType(uri);
            if (type != null) {
                return type;
            }
        }
        return getMimeTypeByExtension(uri.toString());
    }

    private static String getMimeTypeByExtension(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        // When getFileExtensionFromUrl finds no extension, the text after the last dot is used. A
        // path with no dot, or one ending in a dot, has no type.
        if (TextUtils.isEmpty(extension)) {
            int dot = path.lastIndexOf('.');
            if (dot < 0 || dot == path.length() - 1) {
                return null;
            }
            extension = path.substring(dot + 1);
        }
        // Lowercased before lookup, so "Photo.JPG" is looked up as "jpg".
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
    }

    private static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (isContentUri(path)) {
            // Content paths need the application context. If it is null, getMimeTypeByContent
            // still falls back to the extension.
            return getMimeTypeByContent(appContext(), Uri.parse(completeContentUri(path)));
        }
        return getMimeTypeByExtension(path);
    }

    public static boolean isImageUrl(String path) {
        String type = getMimeType(path);
        // A null type, e.g. for an unknown extension, counts as not an image.
        return type != null && type.startsWith("image/");
    }

    public static boolean isVideoUrl(String path) {
        String type = getMimeType(path);
        return type != null && type.startsWith("video/");
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        // Each document check is a plain authority match, and a null uri gives false.
        return uri != null && "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return uri != null && "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return uri != null && "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return uri != null && "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
}
