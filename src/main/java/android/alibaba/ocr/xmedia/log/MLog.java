/*
 * Thin static wrappers over android.util.Log that pass tag and message straight through and return
 * the platform's result.
 */
package android.alibaba.ocr.xmedia.log;

import android.util.Log;

public class MLog {

    /**
     * Appends the throwable's toString right after the message, with no separator and no stack
     * trace; a null throwable makes this throw NullPointerException.
     */
    static public int e(String debugTag, String message, Throwable tr) {
        return Log.e(debugTag, message + tr.toString());
    }

    static public int e(String debugTag, String message) {
        return Log.e(debugTag, message);
    }

    static public int d(String debugTag, String message) {
        return Log.d(debugTag, message);
    }

    static public int i(String debugTag, String message) {
        return Log.i(debugTag, message);
    }

    static public int w(String debugTag, String message) {
        return Log.w(debugTag, message);
    }
}
