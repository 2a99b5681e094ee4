/*
 * Shows a 450x450 numbered label. It has a 250x250 image at the top that plays a 3x3 sprite-sheet
 * animation, an index text overlapping that image, and a description line and a bar line below it.
 * setAnimationImage supplies the sprite texture and makes the media valid. startAnimation slides
 * the description up and restarts the frame sequence, which onRender then advances by elapsed
 * time. The inner media selects the current cell of the sheet by rewriting its texture transform.
 */
package com.taobao.ugcvision.widgets;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.Matrix;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;

import com.taobao.gpuview.base.ImageMedia;
import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.base.gl.texture.GLBitmapTexture;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.view.GPUEditTextView;
import com.taobao.gpuview.view.GPUFrameLayout;
import com.taobao.gpuview.view.GPUImageMediaView;
import com.taobao.ugcvision.element.conent.ElementContent;
import com.taobao.ugcvision.element.conent.IElementContentInputListener;
import com.taobao.ugcvision.element.conent.IElementContentReceiver;

public class IndexLabel extends GPUFrameLayout implements IElementContentReceiver {
    private final GPUImageMediaView mImageMediaV;
    private final GPUEditTextView mTextViewDesc;
    private final GPUEditTextView mTextViewBar;
    private final GPUEditTextView mTextViewIndex;
    private final TranslateAnimation mTextAnimation;
    /**
     * Frame source for the image view. It reads mTextureImage from this class, so it reports
     * itself invalid until setAnimationImage runs.
     */
    private FrameAnimationImageMedia mFrameAniImageMedia = new FrameAnimationImageMedia();

    private GLBitmapTexture mTextureImage;

    public IndexLabel(DisplayMetrics metrics) {
        super();

        mImageMediaV = new GPUImageMediaView();
        mImageMediaV.setImageMedia(mFrameAniImageMedia);
        LayoutParameter layoutParameter = new LayoutParameter(250, 250);
        layoutParameter.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(mImageMediaV, layoutParameter);

        mTextViewIndex = new GPUEditTextView(metrics);
        mTextViewIndex.setTextSize(34);
        mTextViewIndex.setColor(Color.WHITE);
        mTextViewIndex.setText("01");
        mTextViewIndex.setStyle(Typeface.BOLD);

        // The index text sits 73 px down, inside the 250 px image area, so it overlaps the
        // animation.
        layoutParameter = new LayoutParameter(150, 100);
        layoutParameter.marginTop = 73;
        layoutParameter.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(mTextViewIndex, layoutParameter);

        mTextViewDesc = new GPUEditTextView(metrics);
        mTextViewDesc.setTextSize(34);
        mTextViewDesc.setColor(Color.WHITE);
        mTextViewDesc.setText("故事的开头");
        mTextViewDesc.setStyle(Typeface.BOLD);

        layoutParameter = new LayoutParameter(450, 100);
        layoutParameter.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParameter.marginTop = 290;
        addView(mTextViewDesc, layoutParameter);

        mTextViewBar = new GPUEditTextView(metrics);
        mTextViewBar.setTextSize(34);
        mTextViewBar.setColor(Color.WHITE);
        mTextViewBar.setText("-");
        mTextViewBar.setStyle(Typeface.BOLD);

        layoutParameter = new LayoutParameter(450, 100);
        layoutParameter.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParameter.marginTop = 370;
        addView(mTextViewBar, layoutParameter);

        // Slides the description from 100 px below its place up to its place over 300 ms.
        mTextAnimation = new TranslateAnimation(0, 0, 100, 0);
        mTextAnimation.setDuration(300);
    }

    @Override
    public void onMeasure(int sizeWidth, int sizeHeight) {
        // The size is forced to 450x450 after the children are measured, whatever size the parent
        // offers.
        super.onMeasure(sizeWidth, sizeHeight);
        setMeasuredDimension(450, 450);
    }

    @Override
    public void onRender(GLCanvas canvas) {
        // The sprite frame advances only here, so the animation moves forward only while the label
        // is being rendered.
        super.onRender(canvas);
        mFrameAniImageMedia.updatePos();
    }

    /**
     * The texture is requested for GL attachment, and then valid() sets the transform for the
     * current cell and reports a 768x768 media size.
     */
    public void setAnimationImage(Bitmap bitmap) {
        mTextureImage = new GLBitmapTexture(bitmap);
        requestAttachToGL(mTextureImage);
        mFrameAniImageMedia.valid();
    }

    public void setText(String index, String desc) {
        mTextViewDesc.setText(desc);
        mTextViewIndex.setText(index);
    }

    public void startAnimation() {
        mTextViewDesc.startAnimation(mTextAnimation);
        mFrameAniImageMedia.startAnimation();
    }

    public final class FrameAnimationImageMedia extends ImageMedia {
        /**
         * Minimum number of milliseconds between frame changes.
         */
        long timeStep = 40;
        long lastTime;
        long startTime;

        /**
         * Current column and row in the 3x3 sheet. (2, 2) is the last cell and also marks the
         * animation as stopped, which is the starting state.
         */
        int x = 2;
        int y = 2;

        private FrameAnimationImageMedia() {
        }

        @Override
        public boolean isValid() {
            return mTextureImage != null;
        }

        @Override
        public GLTexture getTexture() {
            return mTextureImage;
        }

        @Override
        public void recycle() {
        }

        /**
         * Restarts at cell (0, 0); the updatePos call here returns at once, because lastTime was
         * just set to the current time.
         */
        public void startAnimation() {
            lastTime = startTime = System.currentTimeMillis();
            x = 0;
            y = 0;
            updatePos();
        }

        /**
         * Advances at most one cell per call, and only after 40 ms have passed, going row by row:
         * (0,0), (1,0), (2,0), (0,1) and so on until it stops at (2,2). The eight steps take at
         * least 320 ms.
         */
        public void updatePos() {
            if (x == 2 && y == 2) {
                return;
            }

            long current = System.currentTimeMillis();
            if (current - lastTime < timeStep) {
                return;
            }
            lastTime = current;

            // advance through the 3x3 frame grid, row by row
            ++x;
            if (x > 2) {
                x = 0;
                ++y;
            }
            // Centers at (0.5, 0.5) and flips vertically, then shifts by a third of the texture
            // per column and row and scales by a third, so only one cell is shown. For (1, 1) the
            // shift is zero and the middle cell is shown.
            android.opengl.Matrix.setIdentityM(v_transform, 0);
            android.opengl.Matrix.translateM(v_transform, 0,
                    0.5f,
                    0.5f,
                    0);
            android.opengl.Matrix.rotateM(v_transform, 0, 180, 1.0f, 0, 0);
            {
                android.opengl.Matrix.translateM(v_transform, 0,
                        -0.33333f + x * 0.33333f,
                        0.333f - y * 0.3333f,
                        0);
                android.opengl.Matrix.scaleM(v_transform, 0, 0.33333f, 0.3333f, 0);
            }

            notifyUpdate(false);
        }

        /**
         * Sets the same cell transform as updatePos for the current x and y without advancing,
         * declares a 768x768 size and notifies that the media is available.
         */
        public void valid() {
            android.opengl.Matrix.setIdentityM(v_transform, 0);
            android.opengl.Matrix.translateM(v_transform, 0,
                    0.5f,
                    0.5f,
                    0);
            android.opengl.Matrix.rotateM(v_transform, 0, 180, 1.0f, 0, 0);
            {
                android.opengl.Matrix.translateM(v_transform, 0,
                        -0.33333f + x * 0.33333f,
                        0.333f - y * 0.3333f,
                        0);
                android.opengl.Matrix.scaleM(v_transform, 0, 0.33333f, 0.3333f, 0);
            }

            updateSize(768, 768);
            notifyAvailable();
        }
    }

    /**
     * Returns null for every key.
     */
    @Override
    public ElementContent readContent(String key) {
        return null;
    }

    @Override
    public void setContent(String key, ElementContent o) {
    }

    public void setEditModeEnabled(boolean enable) {
    }

    @Override
    public void setContentInputListener(IElementContentInputListener listener) {
        mListener = listener;
    }

    private IElementContentInputListener mListener;
}
