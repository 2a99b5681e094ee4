/*
 * Renders this layout's children through an animated transition whenever the current playback time
 * falls inside a registered transition, and renders them directly otherwise. The time arrives
 * through onControlled, and onRender reads it to ask UGCTransRender for the active transition.
 * During a transition, the children are drawn into an offscreen texture sized to the canvas. The
 * first such frame is also copied into a held snapshot, and the renderer blends that snapshot with
 * each new live frame. Once no transition is active, the snapshot is detached and dropped, so the
 * next transition captures a fresh one.
 */
package com.taobao.gpuview.support.trans;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.base.gl.texture.GLBlankTexture;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.support.media.video.Controllable;
import com.taobao.gpuview.support.trans.transtion.UGCTransition;
import com.taobao.gpuview.view.GLRootViewRenderer;
import com.taobao.gpuview.view.GPUFrameLayout;

public class TransViewGroup extends GPUFrameLayout implements Controllable{
    public UGCTransRender mUGCTransRender;
    private GLBlankTexture mLastVideoTexture;
    /**
     * Texture transform filled on each transition frame from the canvas base transform, then
     * flipped 180° about X; used only when copying the snapshot.
     */
    private float[] trans = new float[16];
    private GLRootViewRenderer mRootViewRenderer;
    /**
     * Playback time set by onControlled; it stays 0 until the first call, so a transition starting
     * at 0 can match before any control update.
     */
    private long mCurrentTimeStamp = 0;
    private GLBlankTexture mInputTexture;
    public TransViewGroup(final GLRootViewRenderer rootViewRenderer) {
        mRootViewRenderer = rootViewRenderer;
        mUGCTransRender = new UGCTransRender(rootViewRenderer);
    }
    /**
     * Allocates a new texture of the source's size, attaches it to GL, and redirects drawing into
     * it to copy the source through the flipped trans matrix at the view's v_size width and
     * height.
     */
    private void saveLastVideoTexture(final GLCanvas canvas, GLBlankTexture lastTexture) {
        mLastVideoTexture = new GLBlankTexture(lastTexture.size);
        mRootViewRenderer.getAttacher().attachToGL(mLastVideoTexture);
        canvas.pushRenderTargetTexture(mLastVideoTexture);
        canvas.drawTextureWithTransformMatrix(lastTexture,0,0,v_size.width.intValue(),v_size.height.intValue(),trans);
        canvas.popRenderTargetTexture();
    }

    @Override
    public void onRender(GLCanvas canvas) {
        UGCTransition transition = mUGCTransRender.findCurrentTranstion(mCurrentTimeStamp);
        if (transition != null){
            GLTexture inputTexture = this.mInputTexture;
            // The offscreen target must match the canvas size, so after a resize the old texture
            // is detached and replaced on the next step.
            if (inputTexture != null && !inputTexture.size.isEqual(canvas.getSize())){
                mRootViewRenderer.getAttacher().detachFromGL(mInputTexture);
                mInputTexture  = null;
            }
            if (this.mInputTexture == null){
                mInputTexture = new GLBlankTexture(canvas.getSize());
                mRootViewRenderer.getAttacher().attachToGL(mInputTexture);
            }
            canvas.pushRenderTargetTexture(mInputTexture);
            // Clears to transparent black before the children draw, so no content from an earlier
            // frame stays in the reused texture.
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            super.onRender(canvas);
            canvas.popRenderTargetTexture();
            canvas.getBaseTextureTransformValues(trans);
            Matrix.rotateM(trans, 0, 180, 1f, 0f, 0f);
            // The snapshot is taken only on the first frame inside a transition and kept for its
            // whole duration, giving the renderer a frozen earlier frame to blend against the live
            // one.
            if (mLastVideoTexture == null){
                saveLastVideoTexture(canvas, mInputTexture);
            }
            mUGCTransRender.render(transition,mLastVideoTexture, mInputTexture,mCurrentTimeStamp);
        }else{
            if (mLastVideoTexture != null){
                mRootViewRenderer.getAttacher().detachFromGL(mLastVideoTexture);
            }
            mLastVideoTexture = null;
            // With no active transition, children draw straight to the current target, with no
            // offscreen pass.
            super.onRender(canvas);
        }

    }

    /**
     * 添加转场
     * @param duration
     * @param start
     * @param type
     */
    public void addTransition(long duration, int start, String type){
        UGCTransition transition = UGCTransitionFactory.createTransition(type, start, duration);
        addTranstion(transition);
    }

    /**
     * 添加转场
     * @param tran
     */
    public void addTranstion(UGCTransition tran){
        mUGCTransRender.addTranstion(tran);
    }


    @Override
    public void onControlled(long currentTimestamp) {

        // Only stores the time; the effect appears on the next onRender.
        this.mCurrentTimeStamp = currentTimestamp;
    }

}
