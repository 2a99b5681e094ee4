/*
 * Renders a text string with TextDrawable into an ARGB bitmap on the CPU and shows that bitmap as
 * a GL texture covering the view. The bitmap and its Canvas are made on the work thread after each
 * layout that changes the size, while setText redraws into the same bitmap from the calling
 * thread; mBitmapLock keeps these two apart. Before the first bitmap exists the text is only
 * stored, and it is painted when the bitmap is built.
 */
package com.taobao.gpuview.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.base.gl.texture.GLBitmapTexture;
import com.taobao.gpuview.view.support.TextDrawable;

public class GPUTextView extends GPUView {
    private TextDrawable mTextDrawable;
    private GLBitmapTexture mTexture;
    private String mText;
    private Bitmap mCanvasBitmap;
    private Canvas mCanvas;
    private final Object mBitmapLock = new Object();

    public GPUTextView(DisplayMetrics dm) {
        mTextDrawable = new TextDrawable(dm);
    }

    public void setStyle(Typeface typeface, int style) {
        mTextDrawable.setTypeface(typeface, style);
    }

    public void setStyle(int style) {
        mTextDrawable.setTypeface(Typeface.MONOSPACE, style);
    }

    public void setText(String text) {
        synchronized (mBitmapLock) {
            mText = text;
            if (mCanvasBitmap != null) {
                // Clears to transparent so the previous text does not show under the new one.
                mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                mTextDrawable.setText(mText);
                mTextDrawable.draw(mCanvas);
                requestAttachToGL(mTexture.updateImage(mCanvasBitmap));
            }
        }
        invalidate();
    }

    /**
     * Typeface, colour and size setters do not redraw; their changes appear at the next setText or
     * size change.
     */
    public void setColor(int color) {
        mTextDrawable.setTextColor(color);
    }

    public void setTextSize(float size) {
        mTextDrawable.setTextSize(size);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The drawable bounds follow the view size on every layout, but the bitmap is rebuilt only
        // when the size changed.
        mTextDrawable.setBounds(0, 0, v_size.width.intValue(), v_size.height.intValue());
        if (changed) {
            postWorkRunnable(() -> {
                synchronized (mBitmapLock) {
                    if (mCanvasBitmap != null) {
                        // Recycled under the lock, so setText cannot be drawing into it at the
                        // same time.
                        mCanvasBitmap.recycle();
                    }
                    mCanvasBitmap = Bitmap.createBitmap(v_size.width.intValue(), v_size.height.intValue(), Bitmap.Config.ARGB_8888);
                    mCanvas = new Canvas(mCanvasBitmap);
                    if (!TextUtils.isEmpty(mText)) {
                        mTextDrawable.setText(mText);
                        mTextDrawable.draw(mCanvas);
                    }
                    // The texture is created once with the first bitmap; later size changes hand
                    // it the new bitmap.
                    if (mTexture != null) {
                        v_rootView.getRenderer().getAttacher().postAttachToGL(mTexture.updateImage(mCanvasBitmap));
                    } else {
                        mTexture = new GLBitmapTexture(mCanvasBitmap);
                        v_rootView.getRenderer().getAttacher().postAttachToGL(mTexture);
                    }
                }
                invalidate();
            });
        }
    }

    @Override
    public void onRender(GLCanvas canvas) {
        // Stays null until the first work runnable has built the bitmap, so nothing is drawn
        // before then.
        if (mTexture != null) {
            canvas.drawTexture(mTexture, 0, 0, v_size.width.intValue(), v_size.height.intValue());
        }
    }
}
