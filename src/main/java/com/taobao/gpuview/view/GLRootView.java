/*
 * Lays out and draws a GPUView tree on a GLCanvas that comes from a GLRootViewRenderer.
 * readyInternal asks the renderer to attach this root. When the renderer's canvas callback runs,
 * the root stores the canvas, marks itself ready and attaches the content view. draw is then
 * driven by the renderer: it attaches queued GLAttachables, re-lays out the tree when flagged,
 * starts pending animations and renders the tree. mFlags, mCanvas, mContentView and the animation
 * queue are shared between callers and the render thread, mostly under mDrawLock.
 */
package com.taobao.gpuview.view;

import android.opengl.GLES20;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.gl.GLAttachable;
import com.taobao.gpuview.base.gl.GLCanvas;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * GPUView树的管理器：负责内容view的布局与绘制，并通过GLRootViewRenderer绑定到GLCanvas上。
 */
public class GLRootView {

    /**
     * GLCanvas绑定完成后置位，表明可以绘制
     */
    private static final int FLAG_READY = 0x00000001;
    /**
     * 设置了内容view或请求重新布局后置位
     */
    private static final int FLAG_NEED_LAYOUT = 0x00000002;
    private static final String TAG = "GLRootView";
    /**
     * Serialises drawing against content changes, readiness changes and animation registration.
     * When drawing goes through the renderer, the renderer's lock is taken first and this lock
     * inside it.
     */
    private final ReentrantLock mDrawLock = new ReentrantLock();
    private final LinkedList<Animation> mAnimations = new LinkedList<>();
    private GLRootViewRenderer mRenderer;
    private GLCanvas mCanvas;
    /**
     * GPUView树的根节点
     */
    private GPUView mContentView;
    /**
     * 维护整体layout与FLAGS
     */
    private int mFlags;
    /**
     * Stored before the attach request, so the canvas callback can size the canvas when it runs
     * later.
     */
    private Size<Integer> mRootViewSize;

    public GLRootView(GLRootViewRenderer renderer) {
        super();
        mRenderer = renderer;
    }

    private void layoutContentPane() {
        // The flag is cleared before measuring, so a request made during layout is not lost.
        mFlags &= ~FLAG_NEED_LAYOUT;

        int width = mCanvas.getSize().width;
        int height = mCanvas.getSize().height;

        // The content view always gets exactly the canvas size. For example, a 1080 by 1920 canvas
        // gives EXACTLY 1080 and EXACTLY 1920, then a layout of (0, 0, 1080, 1920) in a parent of
        // 1080 by 1920. Both mCanvas and mContentView must be non-null, which draw ensures.
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        mContentView.layout(0, 0, width, height, width, height);
    }

    /**
     * 撤销就绪状态，解除与GLRootViewRenderer的绑定，并将内容view从当前根view上解绑
     */
    public final void destroyInternal() {
        // 解除当前的“与GLRootViewRenderer的绑定”
        mRenderer.detachRootView(this);
        // The renderer is detached first, outside mDrawLock, so renderer-driven draws stop
        // reaching this root before its state is torn down.
        final ReentrantLock lock = this.mDrawLock;
        lock.lock();
        try {
            if ((mFlags & FLAG_READY) != 0){
                // 撤销ready状态
                mFlags &= ~FLAG_READY;
            }
            if (mContentView != null) {
                // 解注册
                mContentView.detachFromRootView();
                mContentView = null;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 绘制整体窗口
     *
     * @param currentMills 当前时间（毫秒）
     */
    public final void draw(final long currentMills) {
        // mCanvas is set inside the renderer's attach callback before the renderer can call draw
        // on this root, so it is non-null here when draw comes from the renderer.
        mCanvas.setTime(currentMills);
        onPreDraw();
        // 处理待附着到GL的Attachable
        GPUView contentView = mContentView;
        // The attach set is drained before the lock is taken. Each attachable goes to the
        // renderer's attacher once, and the set is then emptied.
        if (contentView != null && !contentView.mAttachSet.isEmpty()) {
            for (GLAttachable attachable : contentView.mAttachSet) {
                mRenderer.getAttacher().attachToGL(attachable);
            }
            contentView.mAttachSet.clear();
        }
        final ReentrantLock lock = this.mDrawLock;
        lock.lock();
        try {
            if (!isValid()) {
                // With no content view the method returns inside the try block, so onPostDraw is
                // skipped for that frame.
                return;
            }

            if ((mFlags & FLAG_NEED_LAYOUT) != 0) {
                // 仅在需要时重新布局
                layoutContentPane();
            }
            // Every queued animation starts at this frame's time, however long ago it was
            // registered.
            while (!mAnimations.isEmpty()) {
                Animation animation = mAnimations.removeFirst();
                animation.setStartTime(currentMills);
            }
            GLES20.glEnable(GLES20.GL_BLEND);
            // ONE and ONE_MINUS_SRC_ALPHA blend colours whose RGB is already multiplied by alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            mContentView.render(mCanvas);
        } finally {
            lock.unlock();
        }
        onPostDraw();
    }

    /**
     * 当且仅当GLCanvas绑定完成之后，才是可以调用绘制的
     */
    public final boolean isReady() {
        final ReentrantLock lock = this.mDrawLock;
        lock.lock();
        try {
            return (mFlags & FLAG_READY) != 0;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 记录根view的尺寸，并在尺寸有效时将其绑定到renderer的GLCanvas上
     *
     * @param sizeFromGLSurfaceView GLSurfaceView初始宽高，其实是gl工作线程初始宽高
     */
    public final void readyInternal(Size<Integer> sizeFromGLSurfaceView) {
        // The size is recorded even when it is zero, so a later readyInternal call overwrites it.
        mRootViewSize = sizeFromGLSurfaceView;

        // 宽高均不为0时才进行绑定
        if (sizeFromGLSurfaceView.width != 0 && sizeFromGLSurfaceView.height != 0) {
            // 重新回当前的context中，将整个树都attach
            mRenderer.attachRootView(this, canvas -> {
                // The renderer runs this callback while it holds its own root-view lock, so the
                // lock order here is renderer lock, then mDrawLock.
                mDrawLock.lock();
                try {
                    mCanvas = canvas;
                    mCanvas.setCanvasSize(mRootViewSize);
                    mFlags |= FLAG_READY;
                    if (mContentView != null) {
                        mContentView.attachToRootView(GLRootView.this);
                        requestLayoutContentPane();
                    }
                } finally {
                    mDrawLock.unlock();
                }
            });
        }
    }

    /**
     * 注册动画，并要求重绘
     */
    public final void registerAnimation(Animation animation) {
        // Guarded by mDrawLock, like the queue's consumer in draw.
        mDrawLock.lock();
        try {
            mAnimations.add(animation);
        } finally {
            mDrawLock.unlock();
        }
        invalidate();
    }

    public void requestLayoutContentPane() {
        // Does nothing without a content view, or when a layout is already pending. Repeated
        // requests before the next frame therefore cause a single invalidate.
        if (mContentView != null && (mFlags & FLAG_NEED_LAYOUT) == 0) {
            mFlags |= FLAG_NEED_LAYOUT;
            invalidate();
        }
    }

    /**
     * Runs the caller's code under mDrawLock, so it cannot interleave with render or with a
     * content or readiness change.
     */
    public final void safeTouchView(Runnable runnable) {
        mDrawLock.lock();
        try {
            runnable.run();
        } finally {
            mDrawLock.unlock();
        }
    }

    public final void setContentView(GPUView contentVew) {
        mDrawLock.lock();// 加锁，保证mContentView能被attach进去，以免绘图线程此时同时在overDraw
        try {
            // A different previous view is detached before it is replaced. When the same view is
            // set again, it is not detached.
            if (mContentView != null && mContentView != contentVew) {
                mContentView.detachFromRootView();
            }
            mContentView = contentVew;
            // When the root is not ready yet, attaching waits for the canvas callback in
            // readyInternal.
            if ((mFlags & FLAG_READY) != 0) {
                // 如果当前的容器已经就绪，则将其attach进去
                contentVew.attachToRootView(this);
                requestLayoutContentPane();
            }
        } finally {
            mDrawLock.unlock();
        }
    }

    public final void stopInternal() {
        final ReentrantLock lock = this.mDrawLock;
        lock.lock();
        try {
            // Only readiness is cleared. The content view, the canvas and the renderer binding are
            // kept.
            mFlags &= ~FLAG_READY;
        } finally {
            lock.unlock();
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs without mDrawLock. It returns false when there is no content view.
        return mContentView != null && mContentView.dispatchTouchEvent(event);
    }

    public final GLRootViewRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * 请求renderer重绘
     */
    public final void invalidate() {
        mRenderer.invalidate();
    }

    public void onPostDraw() {
        // 供子类重写
    }

    public void onPreDraw() {
        // 供子类重写
    }

    public final void postRenderRunnable(Runnable runnable) {
        mRenderer.postRenderRunnable(runnable);
    }

    public final void postWorkRunnable(Runnable runnable) {
        mRenderer.postWorkRunnable(runnable);
    }

    public final void postWorkRunnableDelayed(Runnable runnable, long delayMills) {
        mRenderer.postWorkRunnableDelayed(runnable, delayMills);
    }

    public final void destroy() {
        destroyInternal();
    }

    /**
     * 请求将该attachable从GL上解除绑定，该解除是异步的
     */
    public final void requestDetachFromGL(GLAttachable glAttachable) {
        this.mRenderer.getAttacher().postDetachFromGL(glAttachable);
    }

    private boolean isValid() {
        return mContentView != null;
    }
}
