/*
 * Builds the two content URIs for one provider authority: single for per-key operations and list
 * for per-module operations. It registers both paths in a UriMatcher that maps them to SINGLE_URI
 * and LIST_URI. The getters throw until init has set the URIs.
 */
package com.privivel.preference.core;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Format:
 *
 * Single  Uri: content://authority/single/
 * List    Uri: content://authority/list/
 */


class KVUri {

    private static final String PATH_SINGLE_URI = "single/";
    private static final String PATH_LIST_URI = "list/";

    static final int SINGLE_URI = 1;
    static final int LIST_URI = 2;
    private UriMatcher uriMatcher;

    private Uri singleUri;
    private Uri listUri;

    public Uri getListUri() {
        if (listUri == null){
            throw new RuntimeException("KVEnv has not init, please invoke KVEnv.init() before use");
        }
        return listUri;
    }

    public Uri getSingleUri() {
        if (singleUri == null){
            throw new RuntimeException("KVEnv has not init, please invoke KVEnv.init() before use");
        }
        return singleUri;
    }

    public KVUri() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    public void init(String authority){
        uriMatcher.addURI(authority, PATH_SINGLE_URI, SINGLE_URI);
        uriMatcher.addURI(authority, PATH_LIST_URI, LIST_URI);

        singleUri = Uri.parse("content://" + authority + "/" + PATH_SINGLE_URI);
        listUri = Uri.parse("content://" + authority + "/" + PATH_LIST_URI);
    }

    public UriMatcher getUriMatcher() {
        return uriMatcher;
    }
}
