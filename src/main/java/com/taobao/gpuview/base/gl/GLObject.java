/*
 * Wraps one GL object name and whether it is attached. The name starts at Integer.MIN_VALUE to
 * mean none. attach runs onAttach until it succeeds once, and detach runs onDetach and resets the
 * name. A reentrant lock serializes attach, detach and isAttached.
 */
package com.taobao.gpuview.base.gl;

import java.util.concurrent.locks.ReentrantLock;

// GL对象
public abstract class GLObject implements GLAttachable
{
    protected final int[] mName = new int[1];

    private boolean mIsAttached = false;

    private final ReentrantLock mAttachLock = new ReentrantLock();

    public GLObject()
    {
        mName[0] = Integer.MIN_VALUE;
    }

    public final int getName()
    {
        return mName[0];
    }

    /**
     * Marks the object attached without calling onAttach, so a later attach() returns true at
     * once.
     */
    public final void updateName(int name)
    {
        mName[0] = name;
        mIsAttached = true;
    }

    /**
     * For an already existing name: the object counts as attached from the start, and onAttach is
     * never called for it.
     */
    public GLObject(int name)
    {
        mName[0] = name;
        mIsAttached = true;
    }

    @Override
    public final boolean attach()
    {
        final ReentrantLock lock = mAttachLock;
        // A fast path that reads the flag without taking the lock.
        if(mIsAttached)
        {
            return true;
        }
        lock.lock();
        try
        {
            // The flag is rechecked under the lock, so racing callers run onAttach at most once. A
            // false result leaves it unattached, so the next attach retries.
            return mIsAttached || (mIsAttached = onAttach());
        }
        finally
        {
            lock.unlock();
        }
    }

    @Override
    public final void detach()
    {
        final ReentrantLock lock = mAttachLock;
        lock.lock();
        try
        {
            // onDetach is called even if the object was never attached.
            onDetach();
            mName[0] = Integer.MIN_VALUE;
            mIsAttached = false;
        }
        finally
        {
            lock.unlock();
        }
    }

    public final boolean isAttached()
    {
        final ReentrantLock lock = mAttachLock;
        lock.lock();
        try
        {
            return mIsAttached;
        }
        finally
        {
            lock.unlock();
        }
    }

    public abstract boolean onAttach();

    public abstract void onDetach();
}
