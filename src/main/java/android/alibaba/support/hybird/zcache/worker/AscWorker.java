/*
 * Lets subclasses write a blocking doWork() while WorkManager sees a ListenableWorker. startWork
 * wraps doWork in a task and fires it on the app async queue that getWorkType picks, then hands
 * its Result or thrown error to the returned future.
 */
package android.alibaba.support.hybird.zcache.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.Task;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class AscWorker extends ListenableWorker {

    @SuppressLint("BanKeepAnnotation")
    @Keep
    public AscWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Runs on the queue thread chosen in startWork; anything it throws becomes a failed future
     * instead of escaping into the queue.
     */
    @NonNull
    @WorkerThread
    public abstract Result doWork();

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(completer -> {
            Task.TaskBuilder taskBuilder = Async.on(() -> {
                try {
                    completer.set(doWork());
                } catch (Throwable e) {
                    completer.setException(e);
                }

                return null;
            });

            // DATABASE_WORK and NETWORK_WORK get their own queues, while every other type, such as
            // NORMAL_ASYNC_WORK, shares the default queue.
            switch (getWorkType()){

                case DATABASE_WORK:
                    taskBuilder.fire(Queues.obtainDatabaseQueue());
                    break;

                case NETWORK_WORK:
                    taskBuilder.fire(Queues.obtainNetworkQueue());
                    break;

                default:
                    taskBuilder.fire(Queues.obtainDefaultQueue());
                    break;
            }

            // The resolver's return value only serves as the future's debug tag, so the work name
            // labels it.
            return getWorkName();
        });
    }

    @NonNull
    public abstract String getWorkName();

    public abstract AscWorkerType getWorkType();
}
