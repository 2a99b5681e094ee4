/*
 * Tracks a native window's lifecycle for a holder object and turns it into GLSurface creation and
 * destruction reported to one observer. Platform callbacks drive the do* methods: doSurfaceValid
 * stores the size and, once a creator and observer are registered, creates a window surface and
 * reports it. doSurfaceDestroyed reports the surface and drops it, and a size change is handled as
 * destroy followed by create. If the window is already valid when observeSurface is called, the
 * surface is created right away from getNativeWindow. The holder, creator and observer are held
 * weakly.
 */
package com.taobao.gpuview.base.gl;

import android.view.MotionEvent;

import com.taobao.gpuview.base.Size;

import java.lang.ref.WeakReference;

/**
 * 持有GLSurface的类，输出surface销毁和创建的回调。
 *
 * @param <T> 持有window的对象的类型
 * @param <W> nativeWindow的类型
 */

public abstract class GLSurfaceAgent<T, W> {
    /**
     * The window state stays CREATING until a valid or destroyed callback arrives.
     */
    private static final int SURF_ST_CREATING = 0;
    private static final int SURF_ST_CREATED = 1;
    private static final int SURF_ST_DESTROYED = 2;
    protected final WeakReference<T> p_surfaceHolder;
    private WeakReference<IGLSurfaceObserver> mObserver;
    private WeakReference<GLSurface.ISurfaceCreator> mCreator;
    private int mSurfaceState = SURF_ST_CREATING;
    /**
     * The same object is passed to every createWindowSurface call, so later size updates show
     * through surfaces made earlier. It also serves as the inner lock around mSurface.
     */
    private Size<Integer> mSurfaceSize = new Size<>(0, 0);
    private GLSurface mSurface;

    public GLSurfaceAgent(T surfaceHolder) {
        p_surfaceHolder = new WeakReference<>(surfaceHolder);
    }

    /**
     * Returns false when no observer is registered or it has been collected.
     */
    public boolean doDispatchTouchEvent(MotionEvent event) {
        final IGLSurfaceObserver observer = mObserver != null ? mObserver.get() : null;
        if (observer != null) {
            return observer.onDispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * Marks the window destroyed even when no surface exists. The observer is told only while the
     * creator is still reachable, and mSurface is cleared either way.
     */
    public final synchronized void doSurfaceDestroyed() {
        mSurfaceState = SURF_ST_DESTROYED;
        synchronized (mSurfaceSize) {
            if (mSurface == null) {
                return;
            }
            GLSurface.ISurfaceCreator creator = mCreator.get();
            if (creator != null) {
                IGLSurfaceObserver observer = mObserver.get();
                if (observer != null) {
                    observer.onSurfaceDestroyed(mSurface);
                }
            }
            mSurface = null;
        }
    }

    /**
     * The size is recorded before the registration check, so a later observeSurface can create the
     * surface at that size.
     */
    public final synchronized void doSurfaceValid(Object nativeWindow, int width, int height) {
        mSurfaceState = SURF_ST_CREATED;
        mSurfaceSize.width = width;
        mSurfaceSize.height = height;
        if (mCreator == null || mObserver == null) {
            return;
        }
        GLSurface.ISurfaceCreator creator = mCreator.get();
        if (creator != null) {
            synchronized (mSurfaceSize) {
                mSurface = creator.createWindowSurface(nativeWindow, mSurfaceSize);
                IGLSurfaceObserver observer = mObserver.get();
                if (observer != null) {
                    observer.onSurfaceCreated(mSurface);
                }
            }
        }
    }

    /**
     * Both calls take this agent's monitor again, which Java's reentrant synchronized allows.
     */
    public final synchronized void doSurfaceSizeChanged(Object nativeWindow, int width, int height) {
        doSurfaceDestroyed();
        doSurfaceValid(nativeWindow, width, height);
    }

    /**
     * Null arguments are ignored and leave any earlier registration in place; otherwise the new
     * pair replaces the old one.
     */
    public final void observeSurface(GLSurface.ISurfaceCreator creator, IGLSurfaceObserver observer) {
        if (creator == null || observer == null) {
            return;
        }
        mObserver = new WeakReference<>(observer);
        mCreator = new WeakReference<>(creator);
        if (mSurfaceState == SURF_ST_CREATED) {
            synchronized (mSurfaceSize) {
                mSurface = creator.createWindowSurface(getNativeWindow(), mSurfaceSize);
                observer.onSurfaceCreated(mSurface);
            }
        }
    }

    /**
     * Native window that observeSurface uses when the window became valid before registration.
     */
    public abstract W getNativeWindow();

    /**
     * Reports destruction of any current surface, then clears the weak references, so later
     * callbacks find no creator or observer and create nothing.
     */
    public void release() {
        doSurfaceDestroyed();
        if (mCreator != null) {
            mCreator.clear();
        }
        if (mObserver != null) {
            mObserver.clear();
        }
    }


    public interface IGLSurfaceObserver {

        boolean onDispatchTouchEvent(MotionEvent motionEvent);

        void onSurfaceCreated(GLSurface glSurface);

        void onSurfaceDestroyed(GLSurface glSurface);
    }
}
