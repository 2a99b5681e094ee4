/*
 * Keeps the named GL programs and buffers and one frame buffer for a GL context. The constructor
 * builds the built-in programs and the rectangle vertex buffer, then adds any extra ones from an
 * optional provider. ready() reads the maximum texture size, attaches every program, buffer and
 * the frame buffer, and calls onReady before handing this context to anyone waiting through
 * waitForReady. The post methods defer attach and detach through the subclass's
 * postRenderRunnable. The direct methods and ready() call GL immediately, so they need a thread
 * with a current GL context.
 */
package com.taobao.gpuview.base.gl;

import android.opengl.GLES10;

import com.taobao.gpuview.Utils;
import com.taobao.gpuview.base.WaitHolder;
import com.taobao.gpuview.base.gl.buffer.GLBuffer;
import com.taobao.gpuview.base.gl.descriptor.BaseTextureProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.IGLBufferDescriptor;
import com.taobao.gpuview.base.gl.descriptor.IGLProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.OESTextureProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.RectangleImageVerticesBufferDescriptor;
import com.taobao.gpuview.base.gl.descriptor.RectangleProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.TransformOESTextureProgramDescriptor;
import com.taobao.gpuview.base.gl.descriptor.TransformTextureProgramDescriptor;
import com.taobao.gpuview.base.gl.framebuffer.GLFrameBuffer;
import com.taobao.gpuview.base.gl.program.GLProgram;
import com.taobao.gpuview.base.operate.IObserver;
import com.taobao.gpuview.base.operate.IResultObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class GLContext implements IGLAttacher
{
    public static interface IGLDiscriptorProvider
    {
        Set<IGLProgramDescriptor> getGLProgramDescriptors();
        Set<IGLBufferDescriptor> getGLBufferDescriptors();
    }

    private int mMaxTextureSize;
    private final WaitHolder<GLContext> mWaitHolder = new WaitHolder<>();
    private final GLFrameBuffer mFrameBuffer;
    private final HashMap<String, GLBuffer> mBuffers = new HashMap<>();
    private final HashMap<String, GLProgram> mPrograms = new HashMap<>();
    private final IGLDiscriptorProvider mProvider;

    public GLContext(IGLDiscriptorProvider provider)
    {
        mProvider = provider;
        mFrameBuffer = new GLFrameBuffer();
        // Only the wrapper objects are created here; nothing is attached to GL until ready() runs.
        prepareGLObjects();
    }

    /**
     * Built-ins go in first, so a provider descriptor with a name already present is skipped
     * rather than replacing it.
     */
    private void prepareGLObjects()
    {
        IGLProgramDescriptor pdt = new BaseTextureProgramDescriptor();
        mPrograms.put(pdt.getName(), new GLProgram(pdt));

        pdt = new OESTextureProgramDescriptor();
        mPrograms.put(pdt.getName(), new GLProgram(pdt));

        pdt = new TransformTextureProgramDescriptor();
        mPrograms.put(pdt.getName(), new GLProgram(pdt));

        pdt = new TransformOESTextureProgramDescriptor();
        mPrograms.put(pdt.getName(), new GLProgram(pdt));

        pdt = new RectangleProgramDescriptor();
        mPrograms.put(pdt.getName(), new GLProgram(pdt));

        IGLBufferDescriptor bdt = new RectangleImageVerticesBufferDescriptor();
        mBuffers.put(bdt.getName(), new GLBuffer(bdt));

        // Anything the provider throws, such as iterating a null set, goes to Utils.illegal.
        // Entries added before the failure stay in the maps.
        try
        {
            if(mProvider != null)
            {
                Set<IGLProgramDescriptor> progs = mProvider.getGLProgramDescriptors();
                for(IGLProgramDescriptor desc : progs)
                {
                    if(! mPrograms.containsKey(desc.getName()))
                    {
                        mPrograms.put(desc.getName(), new GLProgram(desc));
                    }
                }

                Set<IGLBufferDescriptor> bufs = mProvider.getGLBufferDescriptors();
                for(IGLBufferDescriptor desc : bufs)
                {
                    if(! mBuffers.containsKey(desc.getName()))
                    {
                        mBuffers.put(desc.getName(), new GLBuffer(desc));
                    }
                }
            }
        }
        catch(Exception e)
        {
            Utils.illegal("Failed to prepare GLObjects: " + e.toString());
        }
    }

    /**
     * Waiters get this context only at the last step, after every object has been attached and
     * onReady has run.
     */
    public final void ready()
    {
        int[] val = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, val, 0);

        // Until ready() runs, getMaxTextureSize returns 0, the field's default.
        mMaxTextureSize = val[0];
        for(String key : mPrograms.keySet())
        {
            // The boolean result is ignored here. A failed attach only posts a detach of that
            // object.
            attachToGL(mPrograms.get(key));
        }
        for(String key : mBuffers.keySet())
        {
            attachToGL(mBuffers.get(key));
        }

        attachToGL(mFrameBuffer);

        onReady();
        mWaitHolder.setTarget(this);
    }

    public final void created()
    {
        onCreated();
    }

    public final int getMaxTextureSize()
    {
        return mMaxTextureSize;
    }

    /**
     * Stops at the first failed attach and posts a detach of the whole list, not just the objects
     * already attached. For the list [a, b, c] where b fails, c is never attached, and a detach of
     * a, b and c is queued.
     */
    @Override
    public <T extends GLAttachable>boolean attachToGL(final List<T> obj)
    {
        for(T t : obj)
        {
            if(! t.attach())
            {
                postDetachFromGL(obj);
                return false;
            }
        }
        return true;
    }

    @Override
    public <T extends GLAttachable>void detachFromGL(final List<T> obj)
    {
        for(T t : obj)
        {
            t.detach();
        }
    }

    /**
     * The attach runs later on the render queue. The observer gets the same array with SUCCESS or
     * FAILED, called from whichever thread postRenderRunnable runs it on.
     */
    @Override
    public final <T extends GLAttachable>void postAttachToGL(final IResultObserver<T[]> ob, final T... obj)
    {
        postRenderRunnable(() ->
                   {
                       if(attachToGL(obj))
                       {
                           ob.observe(obj, IResultObserver.Result.SUCCESS);
                       }
                       else
                       {
                           ob.observe(obj, IResultObserver.Result.FAILED);
                       }
                   });
    }

    /**
     * Every object's detach is called when the queued task runs, whether or not it was attached.
     */
    @Override
    public <T extends GLAttachable> void postDetachFromGL(final T... obj)
    {
        postRenderRunnable(() -> detachFromGL(obj));
    }

    /**
     * List form of the observed attach. The same list is handed back to the observer with the
     * result.
     */
    @Override
    public <T extends GLAttachable>void postAttachToGL(final IResultObserver<List<T>> ob, final List<T> obj)
    {
        postRenderRunnable(() ->
                           {
                               if(attachToGL(obj))
                               {
                                   ob.observe(obj, IResultObserver.Result.SUCCESS);
                               }
                               else
                               {
                                   ob.observe(obj, IResultObserver.Result.FAILED);
                               }
                           });
    }

    @Override
    public <T extends GLAttachable>void postDetachFromGL(final List<T> obj)
    {
        postRenderRunnable(() -> detachFromGL(obj));
    }

    /**
     * Fire-and-forget attach: the result is dropped, but a failure still queues a detach.
     */
    @Override
    public void postAttachToGL(final GLAttachable... obj)
    {
        postRenderRunnable(() -> attachToGL(obj));
    }

    @Override
    public boolean attachToGL(final GLAttachable... obj)
    {
        for(GLAttachable t : obj)
        {
            if(! t.attach())
            {
                postDetachFromGL(obj);
                return false;
            }
        }
        return true;
    }

    @Override
    public void detachFromGL(final GLAttachable... obj)
    {
        for(GLAttachable t : obj)
        {
            t.detach();
        }
    }

    // get

    public final GLFrameBuffer getFrameBuffer()
    {
        return mFrameBuffer;
    }

    /**
     * Returns null for an unknown name. This class fills the map only in its constructor.
     */
    public final GLProgram getProgram(String name)
    {
        return mPrograms.get(name);
    }

    public final GLBuffer getBuffer(String name)
    {
        return mBuffers.get(name);
    }

    // wait
    public void waitForReady(IObserver<GLContext> observer)
    {
        mWaitHolder.waitForTarget(observer);
    }

    // abstract
    public abstract void postRenderRunnable(Runnable runnable);


    // life cycle

    public abstract void onCreated();

    /**
     * Runs inside ready() after all built-in and provider objects have been attached, on the
     * thread that called ready().
     */
    public abstract void onReady();
}
