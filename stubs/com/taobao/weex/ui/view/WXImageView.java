/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The image view of Weex image components.
 */
public class WXImageView extends ImageView {
    public WXImageView(Context context) {
        super(context);
    }

    /**
     * Sets the drawable; an animated one is started when asked to.
     */
    public void setImageDrawable(Drawable drawable, boolean isGif) {
        setImageDrawable(drawable);
        if (isGif && drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
