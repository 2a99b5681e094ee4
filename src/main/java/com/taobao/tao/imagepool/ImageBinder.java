package com.taobao.tao.imagepool;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Puts an image of the pool on a view (as its content or its background) and takes it off again.
 */
public interface ImageBinder {
    /** Shows the drawable on the view; true when the view took it. */
    boolean bindImg2View(Drawable drawable, View view);

    /** Takes the image off the view; true when done. */
    boolean unbind(View view);
}
