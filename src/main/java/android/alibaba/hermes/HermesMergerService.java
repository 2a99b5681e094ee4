/*
 * Loads the list of pushed-message trace entrances in the background, caches it in a static field
 * and then notifies a content URI so that observers can re-read it through
 * getPushedMessageTraceEntrance. doLoadPushMessageNotificationTask reuses one lazily created
 * UpdateTask. It removes any pending post of that task from the main-thread handler and then runs
 * it at once on the caller's thread. Each run hands the previous Task to onContextUnavailable
 * before firing a new one on the network queue, so sPushedMessageTraceEntranceTask always refers
 * to the latest request.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.msgbox.sdk.biz.BizMessageBox;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.Task;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.List;

public class HermesMergerService {

    private static UpdateTask sUpdateTask;
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static void doLoadPushMessageNotificationTask(Context context) {
        // The task object is shared across calls, so a pending post of it is removed first;
        // otherwise a queued run could repeat the load that is about to start.
        if (sUpdateTask != null) {
            sHandler.removeCallbacks(sUpdateTask);
        } else {
            sUpdateTask = new UpdateTask();
        }
        // This is a direct call, not a post, so the load is fired on whatever thread calls this
        // method.
        sUpdateTask.run();
    }

    /**
     * This only removes pending posts from the handler; a request already fired on the network
     * queue is left to finish and may still update the cache.
     */
    public static void stop() {
        if (sUpdateTask != null) {
            sHandler.removeCallbacks(sUpdateTask);
        }
    }

    static class UpdateTask implements Runnable {
        private UpdateTask() {
        }

        @Override
        public void run() {
            // The previous request is signalled through onContextUnavailable before its reference
            // is overwritten, so only the newest Task is tracked.
            if (sPushedMessageTraceEntranceTask != null) {
                sPushedMessageTraceEntranceTask.onContextUnavailable();
            }
            sPushedMessageTraceEntranceTask = Async.on(new Job<List<PushedMessageTraceEntrance>>() {
                @Override
                public List<PushedMessageTraceEntrance> doJob() throws Exception {
                    return BizMessageBox.getInstance().getPushedMessageTraceEntranceList();
                }
            }).success(new Success<List<PushedMessageTraceEntrance>>() {
                @Override
                public void result(List<PushedMessageTraceEntrance> pushedMessageTraceEntrances) {
                    // A null result leaves the earlier cached list in place and sends no change
                    // notice.
                    if (pushedMessageTraceEntrances != null) {
                        sPushedMessageTraceEntrance = pushedMessageTraceEntrances;
                        // Content observers registered on this URI are told to reload, and they
                        // read the new list through getPushedMessageTraceEntrance.
                        SourcingBase.getInstance().getApplicationContext().getContentResolver().notifyChange(HermesConstants.ContentUri._URI_PUSH_MESSAGE_ENTRE, null);
                    }
                }
            }).fire(Queues.obtainNetworkQueue());

        }

    }

    private static Task<List<PushedMessageTraceEntrance>> sPushedMessageTraceEntranceTask;
    /**
     * Null until the first request returns a non-null list; after that it holds the newest such
     * list.
     */
    private static List<PushedMessageTraceEntrance> sPushedMessageTraceEntrance = null;

    /**
     * Returns the cached reference itself, which may be null if no load has succeeded yet.
     */
    public static List<PushedMessageTraceEntrance> getPushedMessageTraceEntrance() {
        return sPushedMessageTraceEntrance;
    }

}
