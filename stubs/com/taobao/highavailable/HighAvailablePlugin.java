/*
 * Stand-in for the Flutter high-availability plugin: it keeps the start time of the page being
 * opened and answers the Dart side's "getPageStartTime" call with it; other calls are not
 * implemented here.
 */
package com.taobao.highavailable;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class HighAvailablePlugin implements MethodChannel.MethodCallHandler {

    protected static MethodChannel methodChannel;

    private static volatile long sPageStartTime;

    public static void setPageStartTime(long time) {
        sPageStartTime = time;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("getPageStartTime".equals(call.method)) {
            result.success(sPageStartTime);
        } else {
            result.notImplemented();
        }
    }
}
