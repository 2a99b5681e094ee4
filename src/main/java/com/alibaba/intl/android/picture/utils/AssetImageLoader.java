package com.alibaba.intl.android.picture.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows images that ship in the app's assets: load("guide/page1.png", view) puts the asset at
 * that path into the view, decoded off the main thread.
 */
public class AssetImageLoader {

    private static final String ASSET_URI_PREFIX = "file:///android_asset/";

    private final Context context;

    private AssetImageLoader(Context context) {
        this.context = context;
    }

    public static AssetImageLoader with(Context context) {
        return new AssetImageLoader(context);
    }

    /** Loads the asset at assetPath (relative to the assets folder) into imageView. */
    public void load(String assetPath, ImageView imageView) {
        if (assetPath == null || imageView == null) {
            return;
        }
        String path = assetPath.startsWith("/") ? assetPath.substring(1) : assetPath;
        Glide.with(context).load(ASSET_URI_PREFIX + path).into(imageView);
    }
}
