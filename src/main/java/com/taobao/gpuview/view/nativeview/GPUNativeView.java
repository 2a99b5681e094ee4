/*
 * Presents a NativeView as an image source for GPU rendering. fromNativeView wraps the view in
 * NativeViewImageMedia, sized to its measured width and height. That media attaches an OES texture
 * through the renderer's attacher, creates a SurfaceTexture on it and binds it to the NativeView
 * so the view draws into it, then waits for a first frame. Each new frame marks the media valid
 * and signals an update, and getTexture latches the newest frame for drawing.
 */
package com.taobao.gpuview.view.nativeview;

import android.graphics.SurfaceTexture;

import com.taobao.gpuview.Log;
import com.taobao.gpuview.base.ImageMedia;
import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.base.gl.GLRenderer;
import com.taobao.gpuview.base.gl.texture.GLOESTexture;
import com.taobao.gpuview.base.gl.texture.GLTexture;
import com.taobao.gpuview.base.operate.IResultObserver;
import com.taobao.gpuview.view.GPUImageMediaView;

public class GPUNativeView extends GPUImageMediaView {
    private static final String TAG = "GPUNativeView";

    /**
     * @param nativeView 必须要绑定过了对应的size
     */
    public static final GPUNativeView fromNativeView(GLRenderer glRenderer, NativeView nativeView) {
        GPUNativeView gpuNativeView = new GPUNativeView();
        // Measured width and height become the SurfaceTexture's buffer size, so a view that has
        // not been measured yields a 0 by 0 buffer.
        gpuNativeView.setImageMedia(new NativeViewImageMedia(glRenderer, nativeView, nativeView.getMeasuredWidth(), nativeView.getMeasuredHeight()));
        return gpuNativeView;
    }

    @Override
    public void onRender(GLCanvas canvas) {
        super.onRender(canvas);
    }

    /**
     * 把 NativeView 作为一个 ImageMedia，这样既可以参与 NativeRender 又可以参与 GPURender
     * <p>
     * 要把 NativeView 绑定到 SurfaceTexture 上所以需要一个 OESTexture 来接收
     * <p>
     * 做 SurfaceTexture 绑定需要在 GLThread，解绑也需要在 GL 线程所以需要一个 Attacher 进行协助
     */
    public static class NativeViewImageMedia extends ImageMedia implements SurfaceTexture.OnFrameAvailableListener {
        private static final String TAG = "NativeViewImageMedia";
        private SurfaceTexture mSurfaceTexture;
        private GLOESTexture mTexture = new GLOESTexture();
        private boolean isValid = false;
        private final GLRenderer mGLRenderer;

        public NativeViewImageMedia(final GLRenderer glRenderer, final NativeView
                nativeView, final int viewWidth, final int viewHeight) {
            mGLRenderer = glRenderer;
            glRenderer.getAttacher().postAttachToGL(new IResultObserver<GLOESTexture[]>() {
                @Override
                public void observe(GLOESTexture[] textures, Result result) {
                    // The SurfaceTexture is built on the attached texture's name, so this needs
                    // the attach to have happened. The frame listener is then set through the
                    // renderer's work queue, and the view's draw is triggered before this callback
                    // blocks.
                    mSurfaceTexture = new SurfaceTexture(mTexture.getName());
                    mSurfaceTexture.setDefaultBufferSize(viewWidth, viewHeight);
                    glRenderer.postWorkRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mSurfaceTexture.setOnFrameAvailableListener(NativeViewImageMedia.this);
                        }
                    });
                    nativeView.bindSurfaceTexture(mSurfaceTexture);
                    nativeView.postInvalidate();
                    //在这里等待，等文理有初值
                    synchronized (mSurfaceTexture) {
                        try {
                            Log.d(TAG, "start wait");
                            // Blocks for at most 1000 ms, until onFrameAvailable calls notify. An
                            // interrupt or the timeout just ends the wait, and isValid may still
                            // be false afterwards.
                            mSurfaceTexture.wait(1000);
                            Log.d(TAG, "finish wait");
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            }, new GLOESTexture[]{mTexture});
        }

        /**
         * 此方法一定是在 GL线程调用的，所以无需考虑线程安全
         */
        @Override
        public GLTexture getTexture() {
            // updateTexImage latches the newest frame into the texture, and getTransformMatrix
            // copies that frame's texture transform into v_transform. The constructor's callback
            // must have run first, or mSurfaceTexture is null.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(v_transform);
            return mTexture;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            synchronized (mSurfaceTexture) {
                Log.d(TAG, "onFrameAvailable");
                mSurfaceTexture.notify();
            }
            // Only the first frame flips isValid and calls notifyAvailable. Every frame, the first
            // included, calls notifyUpdate.
            if (!isValid) {
                Log.matrix4x4(v_transform);
                isValid = true;
                notifyAvailable();
            }
            notifyUpdate(false);
        }

        @Override
        public boolean isValid() {
            return isValid;
        }

        @Override
        public void recycle() {
            // Removes the frame listener before releasing the SurfaceTexture. The texture is
            // handed back for detaching only if it was attached.
            if (mSurfaceTexture != null) {
                mSurfaceTexture.setOnFrameAvailableListener(null);
                mSurfaceTexture.release();
            }
            if (mTexture.isAttached()) {
                mGLRenderer.getAttacher().postDetachFromGL(mTexture);
            }
            isValid = false;
        }
    }

}
