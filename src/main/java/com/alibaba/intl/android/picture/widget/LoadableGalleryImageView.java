/*
 * Gesture image view that, on init, runs the parent setup first, then the size hook, and then
 * shows the default image resource.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.intl.android.picture.widget.gesture.GestureImageView;

public class LoadableGalleryImageView extends GestureImageView {

    public LoadableGalleryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoadableGalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadableGalleryImageView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();

        setDefaultSize();
        setImageResource(getDefaultImage());
    }

    /**
     * Empty hook called from init before the default image is set, so a subclass can size the view
     * at that point by overriding it.
     */
    public void setDefaultSize() {
    }
}
