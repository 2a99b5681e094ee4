/*
 * Maps a media type to the matching external MediaStore collection and appends the row id, e.g. an
 * image type with id 42 gives the images collection uri ending in /42.
 */
package com.alibaba.intl.core.compat;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds a MediaStore content uri for a row, from the row's media type
 * (MediaStore.Files.FileColumns.MEDIA_TYPE) and its id.
 */
public class ContentUriCompat {

    public static Uri withAppendedId(int mediaType, long id) {
        return ContentUris.withAppendedId(contentUri(mediaType), id);
    }

    private static Uri contentUri(int mediaType) {
        switch (mediaType) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Any other media type falls back to the external files collection.
            default:
                return MediaStore.Files.getContentUri("external");
        }
    }
}
