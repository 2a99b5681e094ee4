/*
 * Stand-in for the Taopai host adapters (com.taobao.taopai.common): the host's image loader.
 */
package com.taobao.taopai.common;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.taobao.taopai.business.image.adaptive.image.ImageOptions;

import io.reactivex.Single;

public interface ITPImageAdapter {
    void setImage(String path, ImageView imageView);

    void setImage(ImageView imageView, String url, ImageOptions options);

    void setImageResource(ImageView imageView, int resource);

    void setImageOptions(ImageView imageView, ImageOptions options);

    void setImagePath(ImageView imageView, String path);

    Single<BitmapDrawable> getImageBitmap(String url, ImageOptions options);
}
