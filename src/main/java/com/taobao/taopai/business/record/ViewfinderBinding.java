/*
 * Resizes four curtain layers in a view's layered background so they cover the area outside a
 * content rectangle reported through inset changes. Each reported edge is a coordinate inside the
 * view. Each curtain is stretched from its own side of the view to that edge. A background that is
 * not a LayerDrawable, or a missing curtain layer, is skipped.
 */
package com.taobao.taopai.business.record;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.view.ContentAreaLayoutBinding;
import com.taobao.taopai.util.DrawableCompat1;

/**
 * 处理由于采集图像与预览比例不一致的切角处理。
 */
public class ViewfinderBinding implements ContentAreaLayoutBinding.OnInsetChangeListener {

    private final View view;

    public ViewfinderBinding(View view) {
        this.view = view;
    }

    @Override
    public void onInsetChange(View host, int left, int top, int right, int bottom) {

        Drawable background = view.getBackground();

        if (!(background instanceof LayerDrawable)) {
            return;
        }

        LayerDrawable backgroundLayer = (LayerDrawable) background;
        // mutate gives this drawable its own state, so the inset changes below don't reach other
        // drawables loaded from the same resource.
        backgroundLayer.mutate();

        final int containerWidth = view.getWidth();
        final int containerHeight = view.getHeight();

        int index;

        index = DrawableCompat1.findIndexByLayerId(backgroundLayer, R.id.curtain_left);
        if (index >= 0) {
            // With a view 1080 wide and left 120, the right inset is 960, so the left curtain
            // spans x 0 to 120.
            backgroundLayer.setLayerInset(index, 0, 0, containerWidth - left, 0);
        }

        index = DrawableCompat1.findIndexByLayerId(backgroundLayer, R.id.curtain_right);
        if (index >= 0) {
            // With a view 1080 wide and right 960, the left inset is 960, so the right curtain
            // spans x 960 to 1080.
            backgroundLayer.setLayerInset(index, containerWidth - right, 0, 0, 0);
        }

        index = DrawableCompat1.findIndexByLayerId(backgroundLayer, R.id.curtain_top);
        if (index >= 0) {
            backgroundLayer.setLayerInset(index, 0, 0, 0, containerHeight - top);
        }

        index = DrawableCompat1.findIndexByLayerId(backgroundLayer, R.id.curtain_bottom);
        if (index >= 0) {
            backgroundLayer.setLayerInset(index, 0, containerHeight - bottom, 0, 0);
        }

        DrawableCompat1.invalidate(backgroundLayer);
        // Clearing and then re-setting the background makes the view take the changed drawable
        // again.
        view.setBackground(null);
        view.setBackground(backgroundLayer);
    }

}
