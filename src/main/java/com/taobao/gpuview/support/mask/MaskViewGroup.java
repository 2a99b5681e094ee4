/*
 * Frame layout that draws its children through a mask. Each frame it renders the children into an
 * offscreen input texture and draws the mask into a second offscreen texture of the same size.
 * MaskRender then combines the two into the current target. Setting the mask and creating
 * MaskRender are both queued through postRenderRunnable, so they take effect on the same thread as
 * onRender. Until a mask with a texture is present, the children render normally.
 */
package com.taobao.gpuview.support.mask;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.base.gl.texture.GLBlankTexture;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.view.GLRootViewRenderer;
import com.taobao.gpuview.view.GPUFrameLayout;

/**
 * mask层，将输入texture进行视频相框等+mask的处理
 */

public class MaskViewGroup extends GPUFrameLayout {

    private MaskRender mMaskRender;
    private GLRootViewRenderer mRender;
    private AMask mMask;
    private float[] trans = new float[16];
    /**
     * 输入纹理，经过滤镜处理的纹理
     */
    public GLBlankTexture mInputTexture;
    /**
     * Offscreen target for the mask image, sized with mInputTexture and reallocated together with
     * it.
     */
    public GLBlankTexture mMaskTextrue;

    public MaskViewGroup(GLRootViewRenderer glRootViewRenderer) {
        mRender = glRootViewRenderer;
        glRootViewRenderer.postRenderRunnable(new Runnable() {
            @Override
            public void run() {
                initIner();
            }
        });

    }

    private void initIner() {
        mMaskRender = new MaskRender(mRender);
    }

    public void setMask(AMask aMask) {
        // The assignment is queued, so the new mask is only seen from a later render onward.
        mRender.postRenderRunnable(() -> {
            mMask = aMask;
        });
    }

    @Override
    public void onRender(GLCanvas canvas) {
        // With no mask, or a mask whose texture isn't built yet, this falls back to plain child
        // rendering.
        if (mMask == null || mMask.getTexture() == null) {
            super.onRender(canvas);
            return;
        }

        if (mInputTexture != null) {
            // When the canvas size changes, both offscreen textures are detached and dropped so
            // they are rebuilt below at the new size.
            if(!mInputTexture.size.isEqual(canvas.getSize())) {
                //check if target size need to update
                mRender.getAttacher().detachFromGL(mInputTexture, mMaskTextrue);
                mInputTexture = null;
                mMaskTextrue = null;
            }
        }
        if (mInputTexture == null && mMaskTextrue == null) {
            mInputTexture = new GLBlankTexture(canvas.getSize());
            mMaskTextrue = new GLBlankTexture(canvas.getSize());
            mRender.getAttacher().attachToGL(mInputTexture, mMaskTextrue);
        }

        // Children draw into a transparent-cleared input texture instead of the screen.
        canvas.pushRenderTargetTexture(mInputTexture);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        super.onRender(canvas);
        canvas.popRenderTargetTexture();
        canvas.getBaseTextureTransformValues(trans);
        // handle by view port
        Matrix.rotateM(trans, 0, 180, 1, 0, 0);
        drawMaskTexture(canvas);

        // Combines the two offscreen textures into the target that is current after the pops.
        mMaskRender.render(mInputTexture, mMaskTextrue, mMask.getAMaskRule());
    }

    /**
     * Draws the mask texture over the v_size area into mMaskTextrue, cleared to transparent first.
     */
    private void drawMaskTexture(GLCanvas canvas) {
        canvas.pushRenderTargetTexture(mMaskTextrue);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (mMask instanceof VideoMask) {
            // video texture maybe OES， transform matrix reload by video
            canvas.drawTextureWithTransformMatrix(mMask.getTexture(), 0, 0, v_size.width, v_size.height,((VideoMask) mMask).getTransMatrix());
        } else {
            canvas.drawTexture(mMask.getTexture(), 0 , 0, v_size.width, v_size.height);
        }
        canvas.popRenderTargetTexture();
    }

    /**
     * The type check is repeated inside the task because mMask may be replaced before the queued
     * task runs; decoding happens on the render thread.
     */
    public void onControlled(long pts) {
        if (mMask == null || !(mMask instanceof VideoMask)) {
            return;
        }

        mRender.postRenderRunnable(() -> {
            if (mMask == null || !(mMask instanceof VideoMask)) {
                return;
            }
            ((VideoMask) mMask).onControlled(pts);
        });
    }
}
