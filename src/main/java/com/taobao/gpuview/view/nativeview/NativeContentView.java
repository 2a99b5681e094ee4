/*
 * Renders an ordinary Android view hierarchy inside a GPUView. The content view is measured and
 * laid out at a fixed 1080 by 1920 inside a FrameLayout. Whenever it is dirty, a background loop
 * draws it into a Surface backed by a SurfaceTexture on an OES texture. Each new frame invalidates
 * this view, and onRender latches the frame and draws it stretched over this view's size. The
 * texture and surfaces exist only between attach and detach, and mSurfaceLock keeps the loop from
 * drawing while they are created or released.
 */
package com.taobao.gpuview.view.nativeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.taobao.gpuview.Log;
import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.base.gl.texture.GLOESTexture;
import com.taobao.gpuview.base.operate.IResultObserver;
import com.taobao.gpuview.view.GLRootView;
import com.taobao.gpuview.view.GPUView;

import java.util.concurrent.locks.ReentrantLock;

@TargetApi(Build.VERSION_CODES.M)
public class NativeContentView extends GPUView {
    private GLOESTexture mCanvasTexture = null;
    private Surface mCanvasSurface = null;
    private SurfaceTexture mCanvasSurfaceTexture = null;
    private final ReentrantLock mSurfaceLock = new ReentrantLock();
    private final float[] matrix = new float[16];
    /**
     * Any frame reaching the SurfaceTexture invalidates this view, so that onRender runs and
     * latches it.
     */
    private final SurfaceTexture.OnFrameAvailableListener mFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            invalidate();
        }
    };
    private final FrameLayout mFrameLayou;
    private View mNativeView;
    /**
     * Handler on the current update loop's thread, or null when no loop runs.
     */
    private Handler mNativeViewHandler;


    public NativeContentView(Context context) {
        super();
        mFrameLayou = new FrameLayout(context);
    }

    private void addOnPreDrawListener(final View view) {
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    Log.e("onPreDraw", "onPreDraw");
                    if (view.isDirty()) {
                        invalidate();//使GPUView刷新
                    }
                    return true;//返回true则本帧绘制继续执行
                }
            });
        }
    }

    /**
     * A ViewGroup counts as dirty only through its descendants, since its own flag is not read,
     * and an empty group counts as clean. A leaf answers with View.isDirty.
     */
    private boolean isDirty(View mNativeView) {
        if (mNativeView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) mNativeView;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (isDirty(group.getChildAt(i))) {
                    return true;
                }
            }
            return false;
        } else {
            return mNativeView.isDirty();
        }
    }

    @Override
    public void onAttachToRootView(final GLRootView view) {
        super.onAttachToRootView(view);
        // The loop starts here only when content was set before attach; otherwise setContentView
        // starts it.
        if (null != mNativeView) {
            startUpdateLoop();
        }
        view.getRenderer().getAttacher().postAttachToGL(new IResultObserver<GLOESTexture[]>() {
            @Override
            public void observe(GLOESTexture[] textures, Result result) {
                // Only a successful attach creates the surfaces. On any other result, onRender
                // keeps drawing nothing.
                if (Result.SUCCESS.isEqule(result)) {
                    postWorkRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mSurfaceLock.lock();
                            try {
                                // Creation happens under mSurfaceLock so the update loop never
                                // sees the Surface half built. The buffer is fixed at 1080 by
                                // 1920, the size setContentView lays the content out at.
                                mCanvasTexture = textures[0];
                                mCanvasSurfaceTexture = new SurfaceTexture(mCanvasTexture.getName());
                                mCanvasSurfaceTexture.setDefaultBufferSize(1080, 1920);
                                mCanvasSurfaceTexture.setOnFrameAvailableListener(mFrameAvailableListener);
                                mCanvasSurface = new Surface(mCanvasSurfaceTexture);
                            } finally {
                                mSurfaceLock.unlock();
                            }
                        }
                    });
                }
            }
        }, new GLOESTexture[]{new GLOESTexture()});
    }

    @Override
    public void onDetachFromRootView(GLRootView view) {
        super.onDetachFromRootView(view);
        // The loop is stopped first and the lock is held through every release. A loop iteration
        // already running therefore either finishes its draw before the release, or sees
        // mCanvasSurface as null afterwards.
        stopUpdateLoop();
        mSurfaceLock.lock();
        try {
            if (null != mCanvasTexture) {
                // The texture goes back to the attacher to be detached on its side rather than
                // being deleted here.
                view.getRenderer().getAttacher().postDetachFromGL(new GLOESTexture[]{mCanvasTexture});
                mCanvasTexture = null;
            }
            if (null != mCanvasSurfaceTexture) {
                mCanvasSurfaceTexture.release();
                mCanvasSurfaceTexture = null;
            }
            if (null != mCanvasSurface) {
                mCanvasSurface.release();
                mCanvasSurface = null;
            }
        } finally {
            mSurfaceLock.unlock();
        }
    }

    @Override
    public void onRender(GLCanvas canvas) {
        // Nothing is drawn until the attach callback has created the SurfaceTexture.
        // updateTexImage latches the newest frame, and the matrix maps texture coordinates for
        // that frame.
        if (mCanvasSurfaceTexture != null) {
            mCanvasSurfaceTexture.updateTexImage();
            mCanvasSurfaceTexture.getTransformMatrix(matrix);
            canvas.drawTextureWithTransformMatrix(mCanvasTexture, 0, 0, v_size.width, v_size.height, matrix);
        }
    }

    public void setContentView(View view) {
        // The content is forced to exactly 1080 by 1920, whatever its layout parameters say, to
        // match the buffer size set at attach.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY);
        mFrameLayou.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, 1080, 1920);
        mNativeView = view;
        mNativeView.setWillNotDraw(false);
        // When the surface already exists, a first frame is drawn right away on the work queue
        // instead of waiting for the content to turn dirty. With PorterDuff CLEAR the given color
        // is ignored and the pixels become transparent.
        if (null != mCanvasSurfaceTexture) {
            //第0帧
            postWorkRunnable(new Runnable() {
                @Override
                public void run() {
                    Canvas canvas = mCanvasSurface.lockHardwareCanvas();
                    canvas.drawColor(Color.GREEN, PorterDuff.Mode.CLEAR);
                    mNativeView.draw(canvas);
                    mCanvasSurface.unlockCanvasAndPost(canvas);
                }
            });
        }

        startUpdateLoop();
    }

    /**
     * Every call replaces the previous thread and loop. The loop reposts itself every 16 ms until
     * its looper is quit, which detach does.
     */
    private void startUpdateLoop() {
        stopUpdateLoop();
        HandlerThread handlerThread = new HandlerThread("NativeViewUpdateThread");
        handlerThread.start();
        final Handler handler = new Handler(handlerThread.getLooper());
        mNativeViewHandler = handler;
        mNativeViewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick takes the lock and redraws only when content is set, dirty and the
                // Surface exists. Whatever happens, it reposts itself 16 ms later.
                mSurfaceLock.lock();
                try {
                    if (null != mNativeView && isDirty(mNativeView) && null != mCanvasSurface) {
                        Log.e("NativeContentView", "isDirty");
                        Canvas canvas = mCanvasSurface.lockHardwareCanvas();
                        // Clearing first keeps the previous frame's pixels from showing through
                        // transparent parts of the content.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        mNativeView.draw(canvas);
                        mCanvasSurface.unlockCanvasAndPost(canvas);
                    }
                } finally {
                    mSurfaceLock.unlock();
                }
                handler.postDelayed(this, 16);
            }
        }, 16);
    }

    private void stopUpdateLoop() {
        if (null != mNativeViewHandler) {
            mNativeViewHandler.getLooper().quit();
            mNativeViewHandler = null;
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Events go to the content view as received. setContentView must have been called first,
        // or mNativeView is null.
        return mNativeView.dispatchTouchEvent(event);
    }
}
