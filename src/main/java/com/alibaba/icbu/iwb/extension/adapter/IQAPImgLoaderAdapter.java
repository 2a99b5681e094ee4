package com.alibaba.icbu.iwb.extension.adapter;

import android.graphics.drawable.Drawable;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/**
 * Loads the images of plugin pages and their navigation bars: from urls and from the icon font.
 */
public interface IQAPImgLoaderAdapter extends IWXImgLoaderAdapter {

    /**
     * Receives a loaded image.
     */
    interface ImageListener {
        void onImageFinish(String imgUrl, Drawable drawable);
    }

    void loadImage(String url, ImageListener listener);

    void loadIconFont(String code, ImageListener listener);
}
