package android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform;

/**
 * Runs work off the main thread and brings its result back to it.
 */
public interface IAsyncWork {

    <T> void startNetwork(Task<T> task);

    /**
     * A piece of work: onDo runs in the background; onThen or onError, then onFinal, run on the main
     * thread, unless isCallbackCanceled says the caller is gone.
     */
    interface Task<T> {

        T onDo() throws Exception;

        void onThen(T result);

        void onError(Exception e);

        void onFinal();

        boolean isCallbackCanceled();
    }
}
