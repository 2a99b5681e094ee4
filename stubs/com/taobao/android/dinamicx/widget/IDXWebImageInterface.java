/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.widget.ImageView;

public interface IDXWebImageInterface {

    ImageView buildView(Context context);

    default ImageView buildView(Context context, boolean isPreload) {
        return b.a(this, context, isPreload);
    }

    /**
     * Loads the picture at the URL into the view, as the option asks.
     */
    void setImage(ImageView view, String url, DXImageWidgetNode.ImageOption option);
}
