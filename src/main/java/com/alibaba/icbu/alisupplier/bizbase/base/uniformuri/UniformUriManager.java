package com.alibaba.icbu.alisupplier.bizbase.base.uniformuri;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;

import java.util.Set;

/**
 * Helpers for the uniform uris that the program opens.
 */
public class UniformUriManager {

    /** The query parameters of the uri as strings; null for a missing or opaque uri. */
    public static Bundle parseParamFromUri(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        Bundle bundle = new Bundle();
        Set<String> names = uri.getQueryParameterNames();
        for (String name : names) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        return bundle;
    }

    /** Whether one of the registered uri executors handles the uri. */
    public static boolean supportUri(Uri uri) {
        return UniformUriExecutor.isSupported(uri);
    }
}
