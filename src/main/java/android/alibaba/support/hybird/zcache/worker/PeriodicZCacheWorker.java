/*
 * Delegates each run to AscZCacheWorkManager.startWorkByPeriodicWorker on the default async queue
 * and reports success.
 */
package android.alibaba.support.hybird.zcache.worker;

import android.alibaba.support.hybird.zcache.AscZCacheWorkManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.work.WorkerParameters;

public class PeriodicZCacheWorker extends AscWorker {

    private static final String TAG = "PeriodicZCacheWorker";

    public PeriodicZCacheWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @WorkerThread
    @Override
    public Result doWork() {
        AscZCacheWorkManager.getInstance().startWorkByPeriodicWorker();
        // Success is returned unconditionally; the outcome of the work started above does not
        // reach this Result.
        return Result.success();
    }

    @NonNull
    @Override
    public String getWorkName() {
        return TAG;
    }

    @Override
    public AscWorkerType getWorkType() {
        return AscWorkerType.NORMAL_ASYNC_WORK;
    }
}
