/*
 * Static lifecycle hooks for an AsyncContract. start runs only onStart and complete runs only
 * onFinish, so onError, onSuccess and doInBackground (which returns null) must each be called
 * directly by whatever drives the task.
 */
package async;

import android.nirvana.core.async.contracts.AsyncContract;

public final class AsyncCallbacks<Result> {
    public static void onStart(AsyncContract contract) {
    }

    public static Object doInBackground(AsyncContract contract) throws Exception {
        return null;
    }

    public static void onError(AsyncContract contract, Exception e) {
    }

    public static void onSuccess(AsyncContract contract, Object result) {
    }

    public static void onFinish(AsyncContract contract) {
    }

    public static void start(AsyncContract contract) {
        onStart(contract);
    }

    public static void complete(AsyncContract contract) {
        onFinish(contract);
    }
}
