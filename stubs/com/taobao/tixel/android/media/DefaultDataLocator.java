/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.media): where a media file is, as a
 * path or a content URI, with an optional preferred MIME type.
 */
package com.taobao.tixel.android.media;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

public class DefaultDataLocator {
    private final String path;
    private final Context context;
    private final Uri uri;
    private final String preferredMime;

    public DefaultDataLocator(String path) {
        this(null, null, null, path);
    }

    public DefaultDataLocator(java.io.File file) {
        this(null, null, null, file.getPath());
    }

    public DefaultDataLocator(Context context, Uri uri) {
        this(null, context, uri, null);
    }

    public DefaultDataLocator(String preferredMime, Context context, Uri uri) {
        this(preferredMime, context, uri, null);
    }

    private DefaultDataLocator(String preferredMime, Context context, Uri uri, String path) {
        this.preferredMime = preferredMime;
        this.context = context;
        this.uri = uri;
        this.path = path;
    }

    @Override
    public String toString() {
        return null != path ? path : String.valueOf(uri);
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPreferredMime() {
        return preferredMime;
    }

    public void setDataSource(MediaMetadataRetriever retriever) {
        if (null != path) {
            retriever.setDataSource(path);
        } else {
            retriever.setDataSource(context, uri);
        }
    }

    public void setDataSource(MediaExtractor extractor) throws IOException {
        if (null != path) {
            extractor.setDataSource(path);
        } else {
            extractor.setDataSource(context, uri, null);
        }
    }
}
