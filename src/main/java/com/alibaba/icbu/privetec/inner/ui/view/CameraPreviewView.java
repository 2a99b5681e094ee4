/*
 * Adds background handling on top of SophonSurfaceView: clearBackground removes the background and
 * restoreBackground puts back the one captured at construction.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.webrtc.sdk.SophonSurfaceView;

public class CameraPreviewView extends SophonSurfaceView implements IBackgroundMangerView {

    /**
     * Captured after the superclass constructor has run, so it reflects the background set at
     * inflation.
     */
    private Drawable mDefaultBackgroundDrawable = getBackground();

    public CameraPreviewView(Context context) {
        super(context);
        initView();
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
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
