/*
 * Loads remote images into DinamicX image views through the image loader held by ConfigCenter.
 * setImage works out a target size from the view's measured size, or from its layout params when
 * the view has not been measured yet. It then shows any placeholder and hands the URL to the
 * loader. On success the callback either passes the drawable to the node's listener or restores
 * the scale type the placeholder replaced, and in both cases sets the drawable. buildView(Context)
 * also takes its view from the same loader.
 */
package com.alibaba.intl.android.freeblock.engine.dinamic.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.config.ConfigCenter;
import com.alibaba.intl.android.freeblock.imageloader.ImageLoaderCallback;
import com.taobao.android.dinamicx.widget.DXImageWidgetNode;
import com.taobao.android.dinamicx.widget.IDXWebImageInterface;
import com.taobao.android.dinamicx.widget.b;

/**
 * Image 视图实现类
 */
public class DxImageViewImpl implements IDXWebImageInterface {

    @Override
    public ImageView buildView(Context context, boolean bIsPreload) {
        return b.a(this, context, bIsPreload);
    }

    @Override
    public void setImage(ImageView view, String url, DXImageWidgetNode.ImageOption option) {
        // Returns before any placeholder is shown, so an empty URL, a missing option or a missing
        // view leaves the view's current image in place.
        if (TextUtils.isEmpty(url) || option == null || view == null) {
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // Falls back only when both measured sides are zero, as before the first layout pass.
        // Layout params may then hold MATCH_PARENT (-1) or WRAP_CONTENT (-2), and these are passed
        // to the loader unchanged.
        if (params != null && width == 0 && height == 0) {
            width = params.width;
            height = params.height;
        }

        // Captured before the placeholder can switch it to FIT_XY, so the success callback can put
        // it back.
        final ImageView.ScaleType st = view.getScaleType();
        if (option.placeHolderResId > 0) {
            // Only the default placeholder forces FIT_XY; any other placeholder keeps the view's
            // current scale type.
            if (option.placeHolderResId == R.drawable.ic_dx_default) {
                // 默认占位图使用 FIT_XY 拉伸显示
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            view.setImageResource(option.placeHolderResId);
        }

        ConfigCenter.getInstance().getImageLoader().loadImage(url, view, width, height, new ImageLoaderCallback() {

            @Override
            public void onLoadSuccess(Drawable drawable) {
                // In the listener branch the scale type is not restored, so a view that showed the
                // default placeholder keeps FIT_XY.
                if (option.listener != null) {
                    DXImageWidgetNode.ImageResult result = new DXImageWidgetNode.ImageResult();
                    result.drawable = drawable;
                    option.listener.onHappen(result);
                } else if (option.placeHolderResId == R.drawable.ic_dx_default) {
                    // 恢复占位前的 ScaleType
                    view.setScaleType(st);
                }

                // Runs after either branch, so the view gets the drawable even when a listener was
                // notified.
                view.setImageDrawable(drawable);
            }

            @Override
            public void onLoadFailed(String error, Throwable t) {

            }
        });
    }

    @Override
    public ImageView buildView(Context context) {
        return ConfigCenter.getInstance().getImageLoader().buildView(context);
    }
}
