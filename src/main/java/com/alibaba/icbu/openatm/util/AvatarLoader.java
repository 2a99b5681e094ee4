package com.alibaba.icbu.openatm.util;

import android.app.Activity;
import android.widget.ImageView;

import com.alibaba.icbu.openatm.helpers.ImageLoader;

/**
 * Loads head images of the IM profile screens, cut to a circle when asked.
 */
public class AvatarLoader {
    private final ImageLoader loader;

    public AvatarLoader(Activity activity) {
        loader = new ImageLoader(activity);
    }

    public void loadAvatar(ImageView view, String url, boolean round) {
        loader.loadAvatar(view, url, round);
    }
}
