/*
 * A TextureView subclass with no behaviour of its own; its three constructors pass their arguments
 * to TextureView's, so it can be built in code or inflated from layout XML.
 */
package com.alibaba.intl.android.scan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The view the camera preview is drawn on.
 */
public class APTextureView extends TextureView {

    public APTextureView(Context context) {
        super(context);
    }

    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
