/*
 * Holds the shared business layer and one static IAsyncWork for all pages. ExecutorAsyncWork runs
 * each Task's onDo on a fixed pool of two threads. It then posts the result or the caught
 * exception to the main looper, where onThen or onError runs, followed by onFinal.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gives the shipment monitoring pages their business layer and a way to run network work.
 */
public class PlatformSupport {

    private static final IAsyncWork sAsyncWork = new ExecutorAsyncWork();

    public static IBizApi getBiz() {
        return BizShipmentMonitoring.getInstance();
    }

    public static IAsyncWork getAsyncWork() {
        return sAsyncWork;
    }

    /** Runs the work on a small thread pool and answers on the main thread. */
    private static class ExecutorAsyncWork implements IAsyncWork {

        /**
         * A pool of two threads, so at most two onDo calls run at once and any further tasks wait
         * in the pool's queue.
         */
        private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
        /**
         * Bound to Looper.getMainLooper explicitly, so this field can be built from any thread.
         */
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());

        @Override
        public <T> void startNetwork(final Task<T> task) {
            // A null task is dropped without any callback.
            if (task == null) {
                return;
            }
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    T result = null;
                    Exception error = null;
                    try {
                        // Only Exception is caught, so an Error thrown by onDo never reaches
                        // onError or onFinal. If onDo returns null without throwing, onThen
                        // receives null.
                        result = task.onDo();
                    } catch (Exception e) {
                        error = e;
                    }
                    // Copies into final locals so the posted Runnable can capture them.
                    final T finalResult = result;
                    final Exception finalError = error;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the main thread just before delivery; a cancelled task
                            // gets no callback, not even onFinal.
                            if (task.isCallbackCanceled()) {
                                return;
                            }
                            try {
                                if (finalError != null) {
                                    task.onError(finalError);
                                } else {
                                    task.onThen(finalResult);
                                }
                            } finally {
                                // Runs even if onThen or onError throws, and that exception then
                                // propagates on the main thread after onFinal.
                                task.onFinal();
                            }
                        }
                    });
                }
            });
        }
    }
}
