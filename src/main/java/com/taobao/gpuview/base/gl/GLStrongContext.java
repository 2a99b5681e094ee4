/*
 * Owns one EGL context tied to its own HandlerThread, so GL work posted through it runs on that
 * single thread. The static create method sets up the default display and picks a config with
 * 8-bit components and a depth size of 16 or 0. It then builds a client-version-2 context that
 * shares objects with another instance's context when one is given. The constructor starts the
 * thread, makes a default pbuffer, and posts a task that binds that pbuffer and then signals
 * ready. Surfaces made through the ISurfaceCreator methods are bound with postBindSurface.
 * mCurrentSurface, guarded by mSurfaceLock in makeCurrent and destroySurface, records which
 * surface swapBuffers presents and lets destroySurface fall back to the default pbuffer.
 */
package com.taobao.gpuview.base.gl;

import android.opengl.GLUtils;
import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.gpuview.Utils;
import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.gl.configchooser.BaseConfigChooser;
import com.taobao.gpuview.base.gl.configchooser.ComponentSizeChooser;
import com.taobao.gpuview.base.operate.IObserver;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * an OpenGL context class with its own render thread
 *
 */

public class GLStrongContext extends GLContext implements GLSurface.ISurfaceCreator {
    private static final String THREAD_NAME = "UGCVision_RenderThread-";
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger(0);
    /**
     * Attribute key for the requested client API version; ATTRIBS_CONTEXT pairs it with 2 and ends
     * with EGL_NONE, the terminator EGL attribute lists require.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int[] ATTRIBS_CONTEXT = {
            EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL10.EGL_NONE
    };
    private static final int[] ATTRIB_LIST_PBUFFER = {
            EGL10.EGL_WIDTH, 1,
            EGL10.EGL_HEIGHT, 1,
            EGL10.EGL_NONE
    };
    /**
     * Positions inside ATTRIB_LIST_PBUFFER's key/value pairs: EGL_WIDTH sits at 0 with its value
     * at 1, and EGL_HEIGHT at 2 with its value at 3.
     */
    private static final int ATTRIB_WIDTH_INDEX = 1;
    private static final int ATTRIB_HEIGHT_INDEX = 3;

    private final GLStrongContext mSharedContext;
    //egl
    private EGL10 mEgl;
    private EGLContext mEglContext;
    /**
     * Share target captured at construction; makeCurrent reuses it when recreating a lost context,
     * so the new context shares with the same peer.
     */
    private EGLContext mEglShareContext;
    private EGLConfig mEglConfig;
    private EGLDisplay mEglDisplay;

    /**
     * Surface most recently requested for binding; swapBuffers reads it and destroySurface
     * compares against it.
     */
    private GLSurface mCurrentSurface;

    private final HandlerThread mRenderThread;
    private final Handler mRenderHandler;
    private final GLSurface mDefaultSurface;
    /**
     * Keeps makeCurrent on the render thread and destroySurface on a caller's thread from
     * interleaving their reads and writes of mCurrentSurface.
     */
    private final ReentrantLock mSurfaceLock = new ReentrantLock();

    @Override
    public void onReady() {}

    @Override
    public void onCreated() {}

    /**
     * Returns null if the display cannot be obtained or initialized or the context cannot be
     * created; each failure reports the EGL error string through Utils.checkExpression.
     * shareContext may be null for an unshared context.
     */
    public static GLStrongContext create(GLStrongContext shareContext, boolean needDepth, Size<Integer> defaultSize, IGLDiscriptorProvider gpuMemoryRes) {
        //egl init
        EGL10 egl = EGLGuard.installGuard(EGLContext.getEGL());
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (!Utils.checkExpression(display != EGL10.EGL_NO_DISPLAY, "eglGetdisplay: " + GLUtils.getEGLErrorString(egl.eglGetError()))) {
            return null;
        }
        // eglInitialize writes the major and minor EGL version into the first two slots.
        int[] major = new int[2];
        if (!Utils.checkExpression(egl.eglInitialize(display, major), "eglInitialize failed : " + GLUtils.getEGLErrorString(egl.eglGetError()))) {
            return null;
        }
        //egl config
        BaseConfigChooser configChooser = new ComponentSizeChooser(8, 8, 8, 8, needDepth ? 16 : 0, 0);
        EGLConfig eglConfig = configChooser.chooseConfig(egl, display);
        //egl context
        EGLContext eglShareContext = shareContext == null ? EGL10.EGL_NO_CONTEXT : shareContext.mEglContext;
        EGLContext eglContext = egl.eglCreateContext(display, eglConfig, eglShareContext, ATTRIBS_CONTEXT);
        if (!Utils.checkExpression(eglContext != EGL10.EGL_NO_CONTEXT, "eglCreateContext failed : " + GLUtils.getEGLErrorString(egl.eglGetError()))) {
            return null;
        }
        return new GLStrongContext(eglContext, shareContext, egl, display, eglConfig, defaultSize, gpuMemoryRes);
    }

    private GLStrongContext(EGLContext eglContext, GLStrongContext shareContext, EGL10 egl, EGLDisplay display, EGLConfig config, Size<Integer> defaultSize, IGLDiscriptorProvider gpuMemoryRes) {
        super(gpuMemoryRes);
        mEgl = egl;
        mEglContext = eglContext;
        mEglShareContext = shareContext == null ? EGL10.EGL_NO_CONTEXT : shareContext.mEglContext;
        mSharedContext = shareContext;
        mEglConfig = config;
        mEglDisplay = display;

        // Each instance takes the next number from the shared counter, so the first thread name
        // ends in 0 and the next in 1.
        mRenderThread = new HandlerThread(THREAD_NAME + THREAD_COUNT.getAndIncrement());
        mRenderThread.start();
        // If this creation fails, mDefaultSurface is null, and the posted makeCurrent returns
        // false without binding, though ready() still runs.
        mDefaultSurface = createPbufferSurface(defaultSize);
        // getLooper blocks until the started thread has prepared its looper, which is why start()
        // must come first.
        mRenderHandler = new Handler(mRenderThread.getLooper());
        created();
        //prepare render thread
        mRenderHandler.post(() -> {
            makeCurrent(mDefaultSurface, true);
            ready();
        });
    }

    /**
     * Binds surface as both draw and read target and returns true on success. On the context-lost
     * error with checkRetry set, it creates a new context with the same config and share target,
     * then retries once with checkRetry false so a second loss cannot recurse. The recursive call
     * takes mSurfaceLock again, which ReentrantLock allows. Other errors go to Utils.illegal.
     */
    private boolean makeCurrent(GLSurface surface, boolean checkRetry) {
        if (surface == null) {
            return false;
        }
        final ReentrantLock lock = mSurfaceLock;
        lock.lock();
        try {
            // Set before the bind is attempted, so it names the requested surface even when
            // binding fails.
            mCurrentSurface = surface;
            if (!mEgl.eglMakeCurrent(mEglDisplay, surface.surface, surface.surface, mEglContext)) {
                // 0x300E is EGL_CONTEXT_LOST: recreate the context once and retry
                final int error = mEgl.eglGetError();
                if (checkRetry && error == 0x300E) {
                    mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, mEglShareContext, ATTRIBS_CONTEXT);
                    if (!Utils.checkExpression(mEglContext != EGL10.EGL_NO_CONTEXT, "eglCreateContext failed : " + GLUtils.getEGLErrorString(mEgl.eglGetError()))) {
                        return false;
                    }
                    return makeCurrent(surface, false);
                } else {
                    Utils.illegal("eglMakeCurrent failed : " + GLUtils.getEGLErrorString(error));
                }
            } else {
                return true;
            }
        } finally {
            lock.unlock();
        }
        // Reached only when Utils.illegal returns instead of throwing.
        return false;
    }

    @Override
    public void postRenderRunnable(Runnable runnable) {
        mRenderHandler.post(runnable);
    }

    /**
     * Records the surface at once on the calling thread. Binding then happens on the render
     * thread, and observer is notified there whether or not the bind succeeded.
     */
    public final void postBindSurface(GLSurface surface, IObserver<GLSurface> observer) {
        mCurrentSurface = surface;
        mRenderHandler.post(() -> {
            makeCurrent(surface, true);
            observer.observe(surface);
        });
    }

    @Override
    public final GLSurface createPbufferSurface(Size<Integer> size) {
        // Cloned so the static template is never changed; a 640x480 size yields {EGL_WIDTH, 640,
        // EGL_HEIGHT, 480, EGL_NONE}.
        final int[] attribList = ATTRIB_LIST_PBUFFER.clone();
        attribList[ATTRIB_WIDTH_INDEX] = size.width;
        attribList[ATTRIB_HEIGHT_INDEX] = size.height;
        EGLSurface surface = mEgl.eglCreatePbufferSurface(mEglDisplay, mEglConfig, attribList);
        if (!Utils.checkExpression(surface != EGL10.EGL_NO_SURFACE, "eglCreatePbufferSurface:" + GLUtils.getEGLErrorString(mEgl.eglGetError()))) {
            return null;
        }
        return new GLSurface(surface, size);
    }

    @Override
    public final GLSurface createWindowSurface(Object nativeSurfaceOrTexture, Size<Integer> size) {
        // A null attribute list requests the defaults.
        EGLSurface surface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, nativeSurfaceOrTexture, null);
        if (!Utils.checkExpression(surface != EGL10.EGL_NO_SURFACE, "eglCreateWindowSurface:" + GLUtils.getEGLErrorString(mEgl.eglGetError()))) {
            return null;
        }
        return new GLSurface(surface, size);
    }

    @Override
    public final void destroySurface(GLSurface surface) {
        if (surface == null) {
            return;
        }
        final ReentrantLock lock = mSurfaceLock;
        lock.lock();
        try {
            if (mCurrentSurface == surface) {
                mCurrentSurface = null;
                mRenderHandler.post(() -> {
                    makeCurrent(mDefaultSurface, true);
                });
            }
        } finally {
            lock.unlock();
        }
        surface.destroy(mEgl, mEglDisplay);
    }

    public final void swapBuffers() {
        // Read once into a local so the null check and the swap see the same surface. Nothing
        // happens when no surface is current, and the result of eglSwapBuffers is not checked.
        final GLSurface current = mCurrentSurface;
        if (current == null) {
            return;
        }
        mEgl.eglSwapBuffers(mEglDisplay, current.surface);
    }
}
