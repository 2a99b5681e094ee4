/*
 * Loads images into ImageViews for the player. setImage hands a URL to Glide, tied to the activity
 * while it is alive and otherwise to the view itself. loadRes sets a drawable resource id
 * directly. Both methods do nothing for a null view.
 */
package com.taobao.avplayer;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.avplayer.common.IDWImageAdapter;

/**
 * The player's default image loader: URLs through Glide, resources directly.
 */
public class DWImageAdapter implements IDWImageAdapter {

    private final Activity mActivity;

    public DWImageAdapter(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void setImage(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Glide refuses to start a load for a destroyed activity, so a destroyed or absent
        // activity falls back to the view's own lifecycle.
        if (mActivity != null && !mActivity.isDestroyed()) {
            Glide.with(mActivity).load(url).into(imageView);
        } else {
            Glide.with(imageView).load(url).into(imageView);
        }
    }

    @Override
    public void loadRes(int resourceId, ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(resourceId);
        }
    }
}
