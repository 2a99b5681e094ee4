/*
 * Stand-in for the Flutter engine (io.flutter.embedding.engine.loader): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package io.flutter.embedding.engine.loader;

import android.os.Handler;

public class FlutterLoader {
    public static Object registerWarmUpDartVMCallback(Handler p0, Object p1) {
        return null;
    }

    private boolean initialized;

    /** No Dart VM is bundled here: the loader only records that it was asked to start. */
    public void startInitialization(android.content.Context context) {
        initialized = true;
    }

    /** Nothing is loaded, so the completion callback runs at once on the given handler. */
    public void ensureInitializationCompleteAsync(android.content.Context context, String[] args,
                                                  Handler callbackHandler, Runnable callback) {
        if (callback != null) {
            if (callbackHandler != null) {
                callbackHandler.post(callback);
            } else {
                callback.run();
            }
        }
    }

    public boolean initialized() {
        return initialized;
    }
}
