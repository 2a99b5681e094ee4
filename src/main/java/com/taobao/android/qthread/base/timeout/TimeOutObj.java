/*
 * Timeout entry for TimeOutChecker: a unique id plus an absolute System.nanoTime expiry, with
 * onTimeOut as the hook that runs when the checker fires it.
 */
package com.taobao.android.qthread.base.timeout;

import com.taobao.android.qthread.base.UniqueItem;
import com.taobao.android.qthread.debug.Debug;

public class TimeOutObj extends UniqueItem {

    private long expiredTime = 0;

    public TimeOutObj(long id){
        Debug.objNewTrace(getClass().getSimpleName());
        setUniqueId(id);
    }

    public void doReset() {
        resetUniqueId();
        expiredTime = 0;
    }

    public void onTimeOut(){
        // children should override this method
    }

    public long getExpiredTime(){
        return expiredTime;
    }

    /**
     * TimeOutChecker use this api
     */
    public final void release(){
        doReset();
    }

    /**
     *
     * @param time by second
     */
    public void setTimeOut(long time){
        // For example, setTimeOut(3) sets the expiry 3_000_000_000 ns after now; the math is done
        // in long.
        expiredTime = System.nanoTime() + time * 1000 * 1000 * 1000;
    }
}
