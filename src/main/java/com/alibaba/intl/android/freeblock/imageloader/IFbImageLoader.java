package com.alibaba.intl.android.freeblock.imageloader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Loads the images of FreeBlock views.
 */
public interface IFbImageLoader {

    /**
     * Loads the url at about the given size for the view and reports the drawable.
     */
    void loadImage(String url, View view, int width, int height, ImageLoaderCallback callback);

    /**
     * A new image view of the kind this loader fills.
     */
    ImageView buildView(Context context);
}
