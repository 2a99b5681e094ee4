/*
 * Base task for Coordinator: run() lowers the thread to background priority, optionally waits,
 * then calls the subclass's execute(). Failures go to the log and to the Coordinator exception
 * listener.
 */
package com.taobao.msg.messagekit.core;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.util.Env;
import com.taobao.msg.messagekit.util.LocalLog;

public abstract class MsgRunnable implements Runnable {
    private long delayMillis = 0;

    public MsgRunnable() {

    }

    public MsgRunnable(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    static {
        ReportUtil.by(-1842153043);
        ReportUtil.by(-1390502639);
    }

    @Override
    public void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // The delay sleeps on the pool thread; if interrupted, the interruption is logged and
            // execute() still runs.
            if (delayMillis > 0) {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    LocalLog.e("AmpRunnable", e);
                }
            }
            execute();
        } catch (Exception e) {
            // When Env.isDebug() is true, the exception propagates to the thread; otherwise it is
            // swallowed after reporting. Errors are not caught here.
            if (Env.isDebug()) {
                throw e;
            } else {
                LocalLog.e("AmpRunnable", e);
                //上报Crash
                if (Coordinator.getExceptionListener() != null) {
                    Coordinator.getExceptionListener().onException(e);
                }
            }
        }
    }

    public abstract void execute();
}
