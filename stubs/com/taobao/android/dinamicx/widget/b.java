/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): the helper that makes
 * the view of an image widget for an IDXWebImageInterface (the short class name is the one its
 * caller uses).
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.widget.ImageView;

public final class b {
    private b() {
    }

    /** A new image view for the widget; a preloaded view is made the same way. */
    public static ImageView a(IDXWebImageInterface image, Context context, boolean isPreload) {
        return new ImageView(context);
    }
}
