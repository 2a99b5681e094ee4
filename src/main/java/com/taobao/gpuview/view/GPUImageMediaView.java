/*
 * Draws an ImageMedia's texture, with the media's own transform matrix, into a rectangle computed
 * inside the view, and redraws when the media reports changes. The view registers itself as the
 * media's observer through setImageMedia. The rectangle is recomputed when the media becomes
 * available, when an update reports a matrix change, and when a layout changes the size. onRender
 * only reads the cached rectangle.
 */
package com.taobao.gpuview.view;

import com.taobao.gpuview.base.ImageMedia;
import com.taobao.gpuview.base.gl.GLCanvas;

public class GPUImageMediaView extends GPUView implements ImageMedia.IImageMediaObserver {
    private ScaleType mScaleType = ScaleType.FIT_XY;
    private ImageMedia mImageMedia;
    /**
     * Offset and size of the drawn rectangle in view coordinates, written only by calcImagePlace
     * and read by onRender.
     */
    private int mDX, mDY;
    private int mWidth, mHeight;

    public enum ScaleType {
        FIT_XY(0),
        FIT_MAX(1),
        ;

        final int nativeInt;

        ScaleType(int ni) {
            this.nativeInt = ni;
        }
    }

    /**
     * FIT_XY stretches the media over the whole view, while FIT_MAX keeps the media ratio and
     * centres it. Example: a 1000x500 view whose ratio is above a media ratio of 1.0 gives width
     * 500, height 500, dx 250, dy 0. Sizes are truncated by the int cast.
     */
    private void calcImagePlace() {
        float ratio = mImageMedia.getSize().aspectRatio();
        switch (mScaleType) {
            case FIT_XY:
                mDX = mDY = 0;
                mWidth = v_size.width.intValue();
                mHeight = v_size.height.intValue();
                break;
            case FIT_MAX:
                if (v_size.aspectRatio() > ratio) {
                    mWidth = (int) (v_size.height.intValue() * ratio);
                    mHeight = v_size.height.intValue();
                    mDX = (v_size.width.intValue() - mWidth) / 2;
                    mDY = 0;
                } else {
                    mWidth = v_size.width.intValue();
                    mHeight = (int) (v_size.width.intValue() / ratio);
                    mDX = 0;
                    mDY = (v_size.height.intValue() - mHeight) / 2;
                }
                break;
        }
    }

    @Override
    public void onImageMediaUpdated(ImageMedia media, boolean matrixUpdated) {
        if (matrixUpdated) {
            calcImagePlace();
        }
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && mImageMedia != null) {
            calcImagePlace();
        }
    }

    @Override
    public void onRender(GLCanvas canvas) {
        if (mImageMedia != null && mImageMedia.isValid()) {
            canvas.drawTextureWithTransformMatrix(mImageMedia.getTexture(), mDX, mDY, mWidth, mHeight, mImageMedia.getTransFromMatrix());
        }
    }

    public final void setImageMedia(ImageMedia imageMedia) {
        if (mImageMedia != null) {
            mImageMedia.removeObserver(this);
        }
        mImageMedia = imageMedia;
        if (mImageMedia != null) {
            mImageMedia.addObserver(this);
        }
    }

    @Override
    public void onImageMediaAvailable(ImageMedia media) {
        calcImagePlace();
    }

    @Override
    public void onImageMediaDestroyed(ImageMedia media) {
        invalidate();
    }

    /**
     * Takes effect only at the next recomputation of the rectangle, not immediately.
     */
    public final void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }
}
