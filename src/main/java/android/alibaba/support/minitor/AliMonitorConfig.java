/*
 * A fixed set of business monitor points. Each public method names its point and forwards its
 * arguments to report, which builds a TrackMap keyed by position, logs it and sends it through
 * MonitorTrackInterface. Methods that share a point name but take different argument counts, such
 * as the two accsMonitor overloads, report under one event name with fewer keys. The class keeps
 * no state, and every call builds a fresh map.
 */
package android.alibaba.support.minitor;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.util.Log;

/**
 * 业务监控点：每个方法对应一个监控点，参数依次作为 arg0、arg1…… 以自定义事件
 * "AliMonitor_监控点" 上报，异常参数上报其类名与消息。
 */
public final class AliMonitorConfig {

    private static final String TAG = "AliMonitorConfig";

    private AliMonitorConfig() {
    }

    /**
     * With no arguments the map is empty and the event carries only its name; for example,
     * addFavoriteSuccess sends "AliMonitor_addFavoriteSuccess" with no keys.
     */
    private static void report(String point, Object... args) {
        TrackMap params = new TrackMap();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            String value;
            // A Throwable becomes its class name and message, so an IOException with the message
            // "timeout" gives "java.io.IOException: timeout". A null message gives
            // "java.io.IOException: null".
            if (arg instanceof Throwable) {
                value = arg.getClass().getName() + ": " + ((Throwable) arg).getMessage();
            } else {
                // String.valueOf turns a null argument into the text "null" instead of failing, so
                // every position still yields a key.
                value = String.valueOf(arg);
            }
            // Keys follow argument position, so three arguments give arg0, arg1 and arg2, and a
            // caller that reorders its arguments changes what each key means.
            params.put("arg" + i, value);
        }
        Log.i(TAG, point + " " + params);
        MonitorTrackInterface.getInstance().sendCustomEvent("AliMonitor_" + point, params);
    }

    /**
     * Both overloads report the same event name; this five-argument form adds an arg4 key.
     */
    public static void accsMonitor(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
        report("accsMonitor", arg0, arg1, arg2, arg3, arg4);
    }

    public static void accsMonitor(Object arg0, Object arg1, Object arg2, Object arg3) {
        report("accsMonitor", arg0, arg1, arg2, arg3);
    }

    public static void addFavoriteFailed(Object arg0, Object arg1) {
        report("addFavoriteFailed", arg0, arg1);
    }

    /**
     * The event name comes from the string literal passed here, not from the method name, so
     * renaming a point means changing this literal.
     */
    public static void addFavoriteSuccess() {
        report("addFavoriteSuccess");
    }

    public static void exceptNotEquals(Object arg0, Object arg1) {
        report("exceptNotEquals", arg0, arg1);
    }

    public static void fileEncryptError(Object arg0, Object arg1) {
        report("fileEncryptError", arg0, arg1);
    }

    public static void httpsCertVerifyFailed(Object arg0) {
        report("httpsCertVerifyFailed", arg0);
    }

    public static void listFavoriteFailed(Object arg0, Object arg1) {
        report("listFavoriteFailed", arg0, arg1);
    }

    public static void loginOutFailed(Object arg0, Object arg1) {
        report("loginOutFailed", arg0, arg1);
    }

    public static void noScheme(Object arg0) {
        report("noScheme", arg0);
    }

    public static void oneTouchPicCapture(Object arg0) {
        report("oneTouchPicCapture", arg0);
    }

    public static void oneTouchTaskFileCheckReport(Object arg0, Object arg1, Object arg2) {
        report("oneTouchTaskFileCheckReport", arg0, arg1, arg2);
    }

    public static void oneTouchTaskFileMD5Report(Object arg0, Object arg1, Object arg2) {
        report("oneTouchTaskFileMD5Report", arg0, arg1, arg2);
    }

    public static void oneTouchTaskUploadSuccess(Object arg0, Object arg1) {
        report("oneTouchTaskUploadSuccess", arg0, arg1);
    }

    public static void oneTouchUploadFailed(Object arg0, Object arg1, Object arg2, Object arg3) {
        report("oneTouchUploadFailed", arg0, arg1, arg2, arg3);
    }

    public static void oneTouchVideoCapture(Object arg0, Object arg1) {
        report("oneTouchVideoCapture", arg0, arg1);
    }

    public static void placeOrderFailed(Object arg0) {
        report("placeOrderFailed", arg0);
    }

    public static void placeOrderSuccss() {
        report("placeOrderSuccss");
    }

    public static void pluginListFailed(Object arg0, Object arg1) {
        report("pluginListFailed", arg0, arg1);
    }

    public static void productDetailFailed(Object arg0, Object arg1) {
        report("productDetailFailed", arg0, arg1);
    }

    public static void pushOpen(Object arg0) {
        report("pushOpen", arg0);
    }

    /**
     * The Throwable sits at position 2, so its class name and message are reported under arg2,
     * while the other arguments keep their positions up to arg6.
     */
    public static void refreshAccessTokenFailed(Object arg0, Object arg1, Throwable e, Object arg3, Object arg4, Object arg5, Object arg6) {
        report("refreshAccessTokenFailed", arg0, arg1, e, arg3, arg4, arg5, arg6);
    }

    public static void rfqQuotationSuceess() {
        report("rfqQuotationSuceess");
    }

    public static void signInFailure(Object arg0, Object arg1) {
        report("signInFailure", arg0, arg1);
    }

    public static void signInSuccess() {
        report("signInSuccess");
    }

    public static void taCheckAndJumpOK() {
        report("taCheckAndJumpOK");
    }

    public static void taOrderDetailFailed(Object arg0, Object arg1) {
        report("taOrderDetailFailed", arg0, arg1);
    }

    public static void trackContent(Object arg0, Object arg1) {
        report("trackContent", arg0, arg1);
    }

    public static void unexceptedAction(Object arg0) {
        report("unexceptedAction", arg0);
    }

    public static void videoCaptureError(Object arg0) {
        report("videoCaptureError", arg0);
    }
}
