/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): the image node; a plain
 * replacement that lets the program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class DXImageWidgetNode extends DXWidgetNode {
    protected String imageUrl;

    @Override
    public DXWidgetNode build(Object context) {
        return new DXImageWidgetNode();
    }

    @Override
    public View onCreateView(Context context) {
        return new ImageView(context);
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
        super.onClone(widgetNode, deepClone);
        if (widgetNode instanceof DXImageWidgetNode) {
            imageUrl = ((DXImageWidgetNode) widgetNode).imageUrl;
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** How an image node's picture is loaded: the placeholder shown first, and who hears the result. */
    public static class ImageOption {
        public ImageLoadListener listener;
        public int placeHolderResId;
    }

    /** What a load gave. */
    public static class ImageResult {
        public Drawable drawable;
    }

    /** Hears the result of an image node's load. */
    public interface ImageLoadListener {
        boolean onHappen(ImageResult result);
    }
}
