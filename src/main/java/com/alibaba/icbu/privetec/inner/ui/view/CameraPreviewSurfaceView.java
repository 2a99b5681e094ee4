/*
 * A SurfaceView whose background can be removed and later put back as it was when the view was
 * built.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraPreviewSurfaceView extends SurfaceView implements IBackgroundMangerView {

    /**
     * Field initializers run after the superclass constructor, so this captures any background
     * applied from XML attributes.
     */
    private Drawable mDefaultBackgroundDrawable = getBackground();

    public CameraPreviewSurfaceView(Context context) {
        super(context);
    }

    public CameraPreviewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void clearBackground() {
        setBackground(null);
    }

    @Override
    public void restoreBackground() {
        setBackground(mDefaultBackgroundDrawable);
    }
}
