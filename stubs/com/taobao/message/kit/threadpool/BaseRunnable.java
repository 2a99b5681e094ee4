// Stand-in for the message kit SDK: BaseRunnable, written from what the program's callers use.
package com.taobao.message.kit.threadpool;

import android.util.Log;

/**
 * A background task of the message kit: subclasses put their work in execute(). The Coordinator's
 * subscribers hear of it when it is made and just before it runs.
 */
public class BaseRunnable implements Runnable {

    public BaseRunnable() {
        Coordinator.notifyRunnableInit(this);
    }

    @Override
    public void run() {
        Coordinator.notifyBeforeExecute(this);
        try {
            execute();
        } catch (RuntimeException e) {
            Log.e("BaseRunnable", "task failed", e);
        }
    }

    public void execute() {}
}
