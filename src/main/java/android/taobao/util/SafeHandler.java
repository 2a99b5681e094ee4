package android.taobao.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * A handler whose callback's faults are logged instead of crashing the looper's thread.
 */
public class SafeHandler extends Handler {

    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    /** A handler of the looper whose messages go to handleMessage (posted runnables run as usual). */
    public SafeHandler(Looper looper) {
        super(looper);
    }

    private volatile boolean mDestroyed;

    /**
     * Drops the pending messages; messages sent later are no longer handed to the callback.
     */
    public void destroy() {
        mDestroyed = true;
        removeCallbacksAndMessages(null);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (mDestroyed) {
            return;
        }
        try {
            super.dispatchMessage(msg);
        } catch (RuntimeException e) {
            Log.e("SafeHandler", "message " + msg.what + " failed", e);
        }
    }
}
