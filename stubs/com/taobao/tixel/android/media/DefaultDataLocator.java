/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.android.media;

import android.net.Uri;

public class DefaultDataLocator {
    public DefaultDataLocator(Object p0) {
    }

    public DefaultDataLocator(Object p0, Uri p1) {
    }

    public DefaultDataLocator(String p0, Object p1, Uri p2) {
    }
}
