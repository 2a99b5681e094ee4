/*
 * Owns the GLCanvas that root views draw on and tracks which single GLRootView is currently bound.
 * The canvas is built in the waitForReady callback and handed to mCanvasReadyStuff. attachRootView
 * defers binding through that holder. Subclasses decide how invalidate schedules drawing of
 * v_rootView.
 */
package com.taobao.gpuview.view;

import com.taobao.gpuview.base.WaitHolder;
import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.base.gl.GLContext;
import com.taobao.gpuview.base.gl.GLRenderer;
import com.taobao.gpuview.base.operate.IObserver;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 创建GLCanvas，并管理与之绑定的GLRootView
 *
 */
public abstract class GLRootViewRenderer extends GLRenderer {

    protected GLCanvas v_canvas;
    /**
     * Only one root is bound at a time. A newer attach replaces the older one.
     */
    protected GLRootView v_rootView;
    /**
     * 保护v_rootView的绑定、解绑与绘制
     */
    final ReentrantLock v_rootViewLock = new ReentrantLock();
    private final WaitHolder<GLCanvas> mCanvasReadyStuff = new WaitHolder<>();

    public GLRootViewRenderer(GLContext extractContext) {
        super(extractContext);

        waitForReady(renderer -> {
            v_canvas = new GLCanvas(extractContext);
            mCanvasReadyStuff.setTarget(v_canvas);
        });
    }

    /**
     * 解除绑定
     *
     * @param oldRootView 旧的需要解除绑定的GLRootView，仅当它是当前绑定的GLRootView时才解除
     */
    public void detachRootView(GLRootView oldRootView) {
        final ReentrantLock lock = v_rootViewLock;
        lock.lock();
        try {
            // A stale root cannot unbind one that has replaced it.
            if (v_rootView == oldRootView) {
                v_rootView = null;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 等GLCanvas就绪后，将传入的GLRootView与当前的renderer绑定，通知回调并请求重绘。
     *
     * @param rootGLView              新的GLRootView
     * @param canvasAvailableListener GLCanvas就绪后的回调
     */
    public void attachRootView(GLRootView rootGLView, final IObserver<GLCanvas> canvasAvailableListener) {
        mCanvasReadyStuff.waitForTarget(canvas -> {
            final ReentrantLock lock = this.v_rootViewLock;
            lock.lock();
            try {
                // The root is set before the callback runs, and the lock is held throughout. A
                // draw taken under this lock therefore never sees the new root without its canvas.
                v_rootView = rootGLView;
                // 将context置入，此时，就可以准备进行GLCanvas相关联的对象所需资源的创建了
                canvasAvailableListener.observe(canvas);
                invalidate();
            } finally {
                lock.unlock();
            }
        });
    }

    /**
     * 请求重绘，从而执行GLRootView中的层次绘制
     */
    public abstract void invalidate();
}
