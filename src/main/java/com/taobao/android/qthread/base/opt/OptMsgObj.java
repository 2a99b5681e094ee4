/*
 * Carries a type code and up to three objects, reusing instances through a synchronized pool that
 * keeps at most 20. acquire takes a pooled object when reuse is on and allocates one otherwise,
 * then overwrites all four fields. release clears the fields and hands the object back to the
 * pool.
 */
package com.taobao.android.qthread.base.opt;

import androidx.core.util.Pools;

import com.taobao.android.qthread.debug.Debug;

public class OptMsgObj {

    public Object obj1;

    public Object obj2;

    public Object obj3;

    public int type;

    private static boolean reuse = true;

    private static Pools.SynchronizedPool<OptMsgObj> pool = new Pools.SynchronizedPool<>(20);

    private OptMsgObj(){
        Debug.objNewTrace(OptMsgObj.class.getSimpleName());
    }

    public static OptMsgObj acquire(int type, Object obj1, Object obj2){
        return acquire(type,obj1,obj2, null);
    }

    public static OptMsgObj acquire(int type, Object obj1, Object obj2, Object obj3) {
        Debug.execTraceBegin("MsgObject --acquire");
        OptMsgObj object = null;
        if(reuse){
            object = pool.acquire();
        }
        if(object == null){
            object = new OptMsgObj();
        }else {
            Debug.objReUseTrace(OptMsgObj.class.getSimpleName());
        }
        object.obj1 = obj1;
        object.obj2 = obj2;
        object.obj3 = obj3;
        object.type = type;
        Debug.execTraceEnd();
        return object;
    }

    private void doReset(){
        obj1 = null;
        obj2 = null;
        obj3 = null;
        type = -1;
    }

    public void release(){
        doReset();
        if(reuse){
            // When the pool already holds 20 objects this one is not kept, and releasing an object
            // that is already in the pool makes the pool throw.
            pool.release(this);
        }
    }
}
