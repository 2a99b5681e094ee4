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
}
