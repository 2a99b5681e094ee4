/*
 * Lazily creates one shared main GLStrongContext under a class-wide lock. The main context gets
 * RPOVIDER, whose empty sets leave only the built-in programs and buffers. Later contexts are
 * created with the main one as their first argument and a null provider.
 */
package com.taobao.gpuview.base.gl;

import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.gl.descriptor.IGLBufferDescriptor;
import com.taobao.gpuview.base.gl.descriptor.IGLProgramDescriptor;

import java.util.HashSet;
import java.util.Set;

public final class GLContextManager
{
    private static final GLContext.IGLDiscriptorProvider RPOVIDER = new GLContext.IGLDiscriptorProvider() {
        @Override
        public Set<IGLProgramDescriptor> getGLProgramDescriptors() {
            return new HashSet<>();
        }

        @Override
        public Set<IGLBufferDescriptor> getGLBufferDescriptors() {
            return new HashSet<>();
        }
    };

    private static GLStrongContext mMainContext;

    /**
     * If no main context exists yet, this returns the main context itself instead of a separate
     * one. So the very first call yields the shared default.
     */
    public static GLStrongContext createNewContext()
    {
        GLStrongContext ctx;
        synchronized(GLContextManager.class)
        {
            ctx = mMainContext;
            if(ctx == null)
            {
                return getDefaultContext();
            }
        }
        // The create call happens outside the lock. Only the read of mMainContext is synchronized.
        return GLStrongContext.create(ctx, true, new Size(10,10), null);
    }

    public static GLStrongContext getDefaultContext()
    {
        synchronized(GLContextManager.class)
        {
            if(mMainContext == null)
            {
                mMainContext = GLStrongContext.create(null, true, new Size(10,10), RPOVIDER);
            }
            return mMainContext;
        }
    }
}
