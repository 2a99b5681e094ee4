/*
 * Ties a renderer to a GLContext and owns a background HandlerThread for work that is not GL work.
 * GL work is forwarded to the context's render queue. The renderer counts as ready once the
 * context is ready, and its own waiters receive it then. destroy stops the work thread and then
 * calls onDestroy.
 */
package com.taobao.gpuview.base.gl;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.gpuview.base.WaitHolder;
import com.taobao.gpuview.base.gl.buffer.GLBuffer;
import com.taobao.gpuview.base.gl.program.GLProgram;
import com.taobao.gpuview.base.operate.IObserver;

public abstract class GLRenderer
{
    protected final GLContext v_context;
    private final WaitHolder<GLRenderer> mReadyStuff = new WaitHolder<>();
    private final GLRenderer thiz = this;

    private HandlerThread mWorkThread;
    private Handler mWorkHandler;

    public GLRenderer(GLContext ctx)
    {
        mWorkThread = new HandlerThread("GLRenderWorkThread");
        mWorkThread.start();

        mWorkHandler = new Handler(mWorkThread.getLooper());

        v_context = ctx;
        // onCreate runs inside this constructor, before a subclass's own field initializers have
        // run.
        onCreate();
        // Registers with the context's readiness. Once the context is ready, this renderer becomes
        // the target of mReadyStuff and its waiters are released.
        v_context.waitForReady(ctx1 -> mReadyStuff.setTarget(thiz));
    }

    public final void destroy()
    {
        if(mWorkThread != null)
        {
           // quitSafely lets messages already due finish but drops delayed ones not yet due.
           mWorkThread.quitSafely();
           mWorkThread = null;
        }
        onDestroy();
    }

    /**
     * Anything that calls GL belongs here, not on the work thread.
     */
    public final void postRenderRunnable(Runnable runnable)
    {
        v_context.postRenderRunnable(runnable);
    }

    public final void postWorkRunnable(Runnable runnable)
    {
        mWorkHandler.post(runnable);
    }

    public final void postWorkRunnableDelayed(Runnable runnable, long delay)
    {
        mWorkHandler.postDelayed(runnable, delay);
    }

    public final IGLAttacher getAttacher()
    {
        return v_context;
    }

    // data
    public final GLProgram getProgram(String name)
    {
        return v_context.getProgram(name);
    }

    public final GLBuffer getBuffer(String name)
    {
        return v_context.getBuffer(name);
    }

    // abstract
    public abstract void onCreate();

    public abstract void onDestroy();

    // wait
    public final void waitForReady(IObserver<GLRenderer> observer)
    {
        mReadyStuff.waitForTarget(observer);
    }

    public final void waitForAttacherReady(IObserver<IGLAttacher> observer)
    {
        // Waits for the renderer, then passes its context to the observer as the attacher.
        mReadyStuff.waitForTarget((a) -> observer.observe(a.getAttacher()));
    }
}
