package com.alibaba.android.intl.weex.extend.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

/**
 * Loads the images of the app's Weex pages into their views with Glide. A url that starts with
 * "//" is loaded over https; an empty url clears the view. The strategy's listener is told when
 * the image has loaded or failed.
 */
public class WeexImageLoaderAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        String realUrl = url.startsWith("//") ? "https:" + url : url;
        Glide.with(view.getContext()).load(realUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                notifyFinish(strategy, url, view, false);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                notifyFinish(strategy, url, view, true);
                return false;
            }
        }).into(view);
    }

    private static void notifyFinish(WXImageStrategy strategy, String url, ImageView view, boolean result) {
        if (strategy != null && strategy.getImageListener() != null) {
            strategy.getImageListener().onImageFinish(url, view, result, null);
        }
    }
}
