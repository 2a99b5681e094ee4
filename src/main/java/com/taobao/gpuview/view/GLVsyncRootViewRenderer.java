/*
 * Drives GLRootView drawing from a dedicated HandlerThread. invalidate arms a counter and posts
 * mVsyncRunnabe. Each run posts a draw of the bound root to the render thread and then reschedules
 * itself every mVsyncInterval milliseconds until the counter drops below zero. onCreate must run
 * before invalidate, because it creates mVsyncHandler.
 */
package com.taobao.gpuview.view;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.taobao.gpuview.base.gl.GLContext;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 在独立的HandlerThread上以固定间隔驱动GLRootView的绘制
 *
 */
public class GLVsyncRootViewRenderer extends GLRootViewRenderer {

    /**
     * 当前的剩余绘制次数
     * <p>
     * invalidate时置为2，vsync跑一次时，减一
     */
    private final AtomicInteger mInvalidateCounter = new AtomicInteger(-1);
    private long mVsyncInterval;
    private HandlerThread mVsyncThread;
    private Handler mVsyncHandler;
    /**
     * 执行具体的draw动作
     */
    private final Runnable mVsyncRunnabe = new Runnable() {
        @Override
        public void run() {
            // Trace for one invalidate: the counter's old values are 2, 1 and 0, which give three
            // draws 20 ms apart. The fourth run reads -1, does not draw and stops the loop.
            int oldRepaintCount = mInvalidateCounter.getAndDecrement();
            if (oldRepaintCount >= 0) {
                postRenderRunnable(() -> {
                    // Takes the root-view lock, so the draw cannot overlap attachRootView or
                    // detachRootView.
                    final ReentrantLock lock = v_rootViewLock;
                    lock.lock();
                    try {
                        GLRootView rootView = v_rootView;
                        if (rootView != null) {
                            rootView.draw(SystemClock.uptimeMillis());
                        }
                    } finally {
                        lock.unlock();
                    }
                });
                // 循环执行，一直到当前没有绘制任务结束
                mVsyncHandler.postDelayed(this, mVsyncInterval);
            }
        }
    };

    public GLVsyncRootViewRenderer(GLContext extractContext) {
        super(extractContext);
    }

    /**
     * 请求重绘
     */
    @Override
    public void invalidate() {
        // 如果计数器原本大于0，则说明调度队列中已经有要求绘制的事件，不再重复请求
        if (mInvalidateCounter.get() > 0) {
            return;
        }
        // 设置绘制次数，每次vsync执行后减一
        mInvalidateCounter.set(2);

        mVsyncHandler.post(mVsyncRunnabe);
    }

    @Override
    public void onCreate() {
        mVsyncThread = new HandlerThread("Vsync Thread");
        // A 20 ms interval allows at most 50 frames per second.
        mVsyncInterval = 20;
        // MAX_PRIORITY - 1 is priority 9.
        mVsyncThread.setPriority(Thread.MAX_PRIORITY - 1);
        mVsyncThread.start();
        mVsyncHandler = new Handler(mVsyncThread.getLooper());
    }

    @Override
    public void onDestroy() {
        // Pending runs are removed before the looper quits, so no further draws are posted.
        mVsyncHandler.removeCallbacks(mVsyncRunnabe);
        mVsyncThread.quitSafely();
    }
}
