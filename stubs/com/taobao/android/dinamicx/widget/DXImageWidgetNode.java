/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): the image node; a plain
 * replacement that lets the program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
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

    public static class ImageOption {
        public Object listener;
        public int placeHolderResId;
    }

    public static class ImageResult {
        public Object drawable;
    }
}
