/*
 * Holds one FileLock and a CloseGuard that the constructor opens and unlock closes. This lets
 * finalize warn when a handle is collected without being unlocked, and then release it.
 */
package com.alibaba.icbu.alisupplier.ipc.lock;

import java.nio.channels.FileLock;

/**
 *
 * 锁
 *
 * 这个类为了自动管理{@link #unlock()}调用提供了{@link #finalize()}方式, 所以需要自己调用{@link #unlock()}接口
 *
 */
class PLockHandle {

    /**
     * Wraps no lock, so on this handle unlock's release fails and the exception is swallowed, and
     * only the guard is closed.
     */
    static final    PLockHandle NOOP     =         new PLockHandle(null);
    private         FileLock    fileLock ;
    private         CloseGuard  closeGuard=         CloseGuard.get();

    public PLockHandle(final FileLock fileLock){
        this.fileLock=fileLock;
        closeGuard.open("unlock");
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (closeGuard!=null) {
                closeGuard.warnIfOpen();
            }
            unlock();
        } finally {
            super.finalize();
        }
    }

    /**
     * 只需要调用{@link #unlock()}, 不需要手动调用finalize
     */
    public void unlock() {
        try {
            fileLock.release();
        }catch (Exception e){
        }finally {
            try {
                if (closeGuard!=null) closeGuard.close();
            }catch (Exception e){}
        }
    }

    public boolean isShared(){
        return fileLock.isShared();
    }
}
