/*
 * Error record holding an int code and an optional description. acquire takes an instance from a
 * synchronized pool, or creates one when the pool is empty, and fills it in. release clears the
 * fields and puts the instance back, so a caller must stop using an error once it has released it.
 */
package com.taobao.android.qthread.base;

import androidx.core.util.Pools;

import com.taobao.android.qthread.debug.Debug;

public class ThreadPoolError {
    public static final int ERROR_TASK_DUPLICATE = 0;
    public static final int ERROR_TASK_EXCEPTION = 1;

    public static ThreadPoolError acquire(int code, String desc) {
        Debug.execTraceBegin("ThreadPoolError --acquire");
        ThreadPoolError threadPoolError = null;
        if (reuse) {
            threadPoolError = pool.acquire();
        }
        if (threadPoolError == null) {
            threadPoolError = new ThreadPoolError();
        } else {
            Debug.objReUseTrace(ThreadPoolError.class.getSimpleName());
        }
        threadPoolError.code = code;
        threadPoolError.desc = desc;

        Debug.execTraceEnd();
        return threadPoolError;
    }

    /**
     * This form sets only the code. desc keeps whatever the instance holds, which is null both for
     * a new instance and for one cleared by reset() on release.
     */
    public static ThreadPoolError acquire(int code) {
        Debug.execTraceBegin("ThreadPoolError --acquire");
        ThreadPoolError threadPoolError = null;
        if (reuse) {
            threadPoolError = pool.acquire();
        }
        if (threadPoolError == null) {
            threadPoolError = new ThreadPoolError();
        } else {
            Debug.objReUseTrace(ThreadPoolError.class.getSimpleName());
        }
        threadPoolError.code = code;

        Debug.execTraceEnd();
        return threadPoolError;
    }

    public void release() {
        // Clearing before pooling keeps an old description from leaking into a later acquire(code)
        // call.
        if (reuse) {
            reset();
            pool.release(this);
        }
    }
    private ThreadPoolError() {
        Debug.objNewTrace(ThreadPoolError.class.getSimpleName());
    }

    /**
     * The pool holds at most 20 instances. When it is already full, Pools.release refuses the
     * object and it is simply dropped.
     */
    private static Pools.SynchronizedPool<ThreadPoolError> pool = new Pools.SynchronizedPool<ThreadPoolError>(20);
    /**
     * Nothing in this class changes this flag, so pooling is always on.
     */
    private static boolean reuse = true;
    private int code;
    private String desc;

    private void reset() {
        code = 0;
        desc = null;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
