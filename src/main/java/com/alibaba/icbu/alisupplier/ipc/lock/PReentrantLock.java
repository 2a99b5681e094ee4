/*
 * Combines an in-process ReentrantLock with one PLock byte at pLockId, so threads and processes
 * both exclude each other. Only the outermost lock call takes the file lock. Nested calls by the
 * holding thread raise count, and each unlock lowers count until it reaches zero, then releases
 * the file lock. The ReentrantLock is released on every unlock.
 */
package com.alibaba.icbu.alisupplier.ipc.lock;

import android.content.Context;

import java.util.concurrent.locks.ReentrantLock;

/**
 *
 * 可重入的跨进程锁: 线程间使用{@link ReentrantLock}, 进程间使用{@link PLock}
 */
public class PReentrantLock {
    private final static    String              sTAG = "PReentrantLock";

    private                 Context             context                  ;
    private                 short               pLockId                  ;
    private                 ReentrantLock       reentrantLock            ;
    private volatile        PLockHandle         pLockHandle              ;
    private volatile        int                 count=0                  ;

    public PReentrantLock(Context context, short pLockId){
        this.pLockId=pLockId;
        this.context=context;
        reentrantLock=new ReentrantLock();
    }

    public void lock(){
        reentrantLock.lock();
        if (pLockHandle != null ) {
            count++;
        }else{
            // A failed file lock leaves pLockHandle null, so the thread then holds only the
            // in-process lock and the next lock call tries again.
            pLockHandle = PLock.lockQuietly(context, pLockId, false);
        }
    }

    public void unlock(){
        try {
            if (count>0){
                count--;
            }else if (pLockHandle != null ) {
                pLockHandle.unlock();
                pLockHandle = null;
            }
        }finally {
            reentrantLock.unlock();
        }
    }

    public boolean isLocked(){
        return reentrantLock.isLocked();
    }

}
