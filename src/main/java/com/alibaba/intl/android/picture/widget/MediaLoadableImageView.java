/*
 * Loadable image view whose setup is only the small default, and which reports that it never needs
 * a click to load.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MediaLoadableImageView extends LoadableImageView {

    public MediaLoadableImageView(Context context) {
        super(context);
    }

    public MediaLoadableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaLoadableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init() {
        // super.init() is not called, so defaultSmall is the whole setup.
        defaultSmall();
    }

    @Override
    public boolean shouldClickToLoad() {
        return false;
    }
}
