/*
 * Runs a GL render loop for a TextureView on a dedicated thread. When the SurfaceTexture becomes
 * available and a renderer is set, a new GLThread replaces any old one; it creates an EGL display,
 * an RGBA8888 ES2 config, a context and a window surface, then calls onSurfaceCreated and starts
 * looping. Each pass waits on the thread's monitor until a render is requested, the size changes
 * or exit is requested, unless the mode is continuous. It copies the size under the lock, calls
 * onSurfaceChanged when the size changed, and draws, swapping only when onDrawFrame returns true.
 * Surface destruction and detaching from the window stop the thread and wait for it to release
 * EGL.
 */
package com.taobao.android.diva.player.gl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that draws through a Renderer on its own GL thread, like GLSurfaceView: the
 * thread makes an EGL context on the view's SurfaceTexture, calls the renderer's surface
 * callbacks, and draws a frame on each request (render mode 0) or continuously (render mode 1).
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "GLTextureView";

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    /**
     * EGL attribute key for the requested client API version, used in the context attributes.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /**
     * EGL_RENDERABLE_TYPE bit that asks for an ES2-capable config.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    /**
     * The GL thread reads this when it creates its context, so a change takes effect only for a
     * thread started afterward.
     */
    private int mEGLContextClientVersion = 2;
    /**
     * Continuous by default; setRenderMode also wakes the thread, so a waiting loop rechecks the
     * mode.
     */
    private int mRenderMode = RENDERMODE_CONTINUOUSLY;
    /**
     * Must be set before the surface becomes available; otherwise no thread starts until the
     * surface is recreated.
     */
    private Renderer mRenderer;
    private GLThread mGLThread;

    public GLTextureView(Context context) {
        super(context);
        init();
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GLTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        mEGLContextClientVersion = version;
    }

    public void setRenderer(Renderer renderer) {
        mRenderer = renderer;
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
        // Copies the field to a local so that a stopThread call setting it to null between the
        // check and the call can't cause a null dereference.
        GLThread thread = mGLThread;
        if (thread != null) {
            thread.requestRender();
        }
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    /**
     * Does nothing before the surface is available or after the thread stops; the request is not
     * remembered for a later thread.
     */
    public void requestRender() {
        GLThread thread = mGLThread;
        if (thread != null) {
            thread.requestRender();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mRenderer == null) {
            return;
        }
        // Stops and joins any previous thread first, so it has released its EGL objects before the
        // new one starts.
        stopThread();
        mGLThread = new GLThread(surface, width, height);
        mGLThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        GLThread thread = mGLThread;
        if (thread != null) {
            // Sets the size-changed flag so the loop calls onSurfaceChanged before its next frame.
            thread.onSizeChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopThread();
        // Returning true lets TextureView release the SurfaceTexture; the thread has already been
        // stopped above.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the thread before the view detaches, so rendering ends with the view.
        stopThread();
        super.onDetachedFromWindow();
    }

    /**
     * Clears the field before waiting so callers see no thread during shutdown; the wait can block
     * the caller until the current frame finishes.
     */
    private void stopThread() {
        GLThread thread = mGLThread;
        mGLThread = null;
        if (thread != null) {
            thread.requestExitAndWait();
        }
    }

    private class GLThread extends Thread {
        private final SurfaceTexture mSurface;
        private int mWidth;
        private int mHeight;
        /**
         * Both start true, so the first pass calls onSurfaceChanged with the initial size and
         * draws one frame even in when-dirty mode.
         */
        private boolean mSizeChanged = true;
        private boolean mRequestRender = true;
        private boolean mShouldExit;

        private EGL10 mEgl;
        private EGLDisplay mEglDisplay;
        private EGLContext mEglContext;
        private EGLSurface mEglSurface;

        GLThread(SurfaceTexture surface, int width, int height) {
            super("GLTextureView");
            mSurface = surface;
            mWidth = width;
            mHeight = height;
        }

        /**
         * Sets the flag and wakes a waiting loop; several requests made before the loop wakes
         * collapse into one frame.
         */
        synchronized void requestRender() {
            mRequestRender = true;
            notifyAll();
        }

        synchronized void onSizeChanged(int width, int height) {
            mWidth = width;
            mHeight = height;
            mSizeChanged = true;
            mRequestRender = true;
            notifyAll();
        }

        void requestExitAndWait() {
            synchronized (this) {
                mShouldExit = true;
                notifyAll();
            }
            // A thread joining itself would wait forever, so when called from the GL thread this
            // only sets the exit flag.
            if (Thread.currentThread() != this) {
                try {
                    join();
                } catch (InterruptedException e) {
                    // Restores the interrupt status; the method then returns without having waited
                    // for the thread to end.
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void run() {
            // Reads the renderer once at start, so a later setRenderer doesn't reach a running
            // thread.
            Renderer renderer = mRenderer;
            if (renderer == null) {
                return;
            }
            // On failure, releaseEGL frees whatever initEGL created before it failed;
            // onSurfaceDestroyed isn't called because onSurfaceCreated never ran.
            if (!initEGL()) {
                releaseEGL();
                return;
            }
            GL10 gl = (GL10) mEglContext.getGL();
            try {
                renderer.onSurfaceCreated(gl, mEglConfig);
                while (true) {
                    int width;
                    int height;
                    boolean sizeChanged;
                    synchronized (this) {
                        // In continuous mode the wait is skipped and the loop runs every pass; in
                        // when-dirty mode it sleeps until a request, a size change or exit.
                        while (!mShouldExit && !mRequestRender && mRenderMode == RENDERMODE_WHEN_DIRTY) {
                            wait();
                        }
                        if (mShouldExit) {
                            break;
                        }
                        // Flags are read and reset together under the lock, so a request that
                        // arrives during drawing sets the flag again and causes one more frame.
                        mRequestRender = false;
                        width = mWidth;
                        height = mHeight;
                        sizeChanged = mSizeChanged;
                        mSizeChanged = false;
                    }
                    if (sizeChanged) {
                        renderer.onSurfaceChanged(gl, width, height);
                    }
                    // A false return skips the swap, leaving the previous frame on screen.
                    if (renderer.onDrawFrame(gl)) {
                        mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
                    }
                    if (mRenderMode == RENDERMODE_CONTINUOUSLY) {
                        // Sleeps about 16 ms between continuous frames, roughly 60 per second plus
                        // draw time; an interrupt here leaves the loop through the catch.
                        Thread.sleep(16);
                    }
                }
            } catch (InterruptedException e) {
                // The loop ends on interrupt as well, and the finally block still tears down.
                Thread.currentThread().interrupt();
            } finally {
                // Runs on every exit after onSurfaceCreated, including a thrown runtime exception,
                // while the context is still current, so the renderer can free its GL resources.
                renderer.onSurfaceDestroyed();
                releaseEGL();
            }
        }

        private EGLConfig mEglConfig;

        private boolean initEGL() {
            mEgl = (EGL10) EGLContext.getEGL();
            mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // The array receives the EGL major and minor version numbers.
            if (mEglDisplay == EGL10.EGL_NO_DISPLAY || !mEgl.eglInitialize(mEglDisplay, new int[2])) {
                Log.e(TAG, "eglInitialize failed");
                return false;
            }
            int[] configSpec = {
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            // Asks for at most one matching config; zero matches counts as failure.
            if (!mEgl.eglChooseConfig(mEglDisplay, configSpec, configs, 1, numConfigs) || numConfigs[0] <= 0) {
                Log.e(TAG, "eglChooseConfig failed");
                return false;
            }
            mEglConfig = configs[0];
            // Requests the client version set on the view, 2 by default.
            int[] contextAttribs = {EGL_CONTEXT_CLIENT_VERSION, mEGLContextClientVersion, EGL10.EGL_NONE};
            mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
            if (mEglContext == null || mEglContext == EGL10.EGL_NO_CONTEXT) {
                Log.e(TAG, "eglCreateContext failed");
                return false;
            }
            // The view's SurfaceTexture is the native window, so frames swapped here appear in the
            // TextureView.
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, mSurface, null);
            if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
                Log.e(TAG, "eglCreateWindowSurface failed");
                return false;
            }
            // The context must be current on this thread before the renderer makes any GL call.
            if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                Log.e(TAG, "eglMakeCurrent failed");
                return false;
            }
            return true;
        }

        private void releaseEGL() {
            // Nothing needs releasing when the display was never fetched.
            if (mEgl == null || mEglDisplay == null) {
                return;
            }
            // Unbinds the context first, so the surface and context can be destroyed without being
            // current.
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
                mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            }
            if (mEglContext != null && mEglContext != EGL10.EGL_NO_CONTEXT) {
                mEgl.eglDestroyContext(mEglDisplay, mEglContext);
            }
            // Terminates the display connection after the surface and context are destroyed.
            mEgl.eglTerminate(mEglDisplay);
        }
    }
}
