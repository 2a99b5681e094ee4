/*
 * Wraps construction of an ExifInterface from an input stream, passing the caller's flags straight
 * through.
 */
package com.alibaba.intl.android.picture.utils;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public final class ExifHelper {

    public static ExifInterface create(InputStream is, int flags) throws IOException {
        return new ExifInterface(is, flags);
    }
}
