package com.taobao.tao.amp.utils;

public class AmpLog {
    public static void Logd(String arg0, String arg1) { android.util.Log.d(arg0, String.valueOf(arg1)); }
    public static void Loge(String arg0, String arg1) { android.util.Log.e(arg0, String.valueOf(arg1)); }
    public static void d(String arg0, String arg1) { android.util.Log.d(arg0, String.valueOf(arg1)); }
    public static void d(String arg0, String arg1, String arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void d(String arg0, String arg1, boolean arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void d(String arg0, String arg1, mtopsdk.mtop.domain.MtopResponse arg2, String arg3, Object arg4) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }
    public static void debug(String arg0, String arg1) { android.util.Log.d(arg0, String.valueOf(arg1)); }
    public static void debug(String arg0, String arg1, Integer arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void debug(String arg0, String arg1, Long arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void debug(String arg0, String arg1, String arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void debug(String arg0, String arg1, String arg2, String arg3, boolean arg4) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }
    public static void debug(String arg0, String arg1, String arg2, String arg3, java.util.List<android.util.Pair<String,String>> arg4) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }
    public static void debug(String arg0, String arg1, boolean arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void debug(String arg0, String arg1, boolean arg2, String arg3, com.taobao.wireless.amp.im.api.model.AMPMessage arg4) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }
    public static void debug(String arg0, String arg1, com.taobao.tao.amp.db.model.ConfigModel arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void debug(String arg0, String arg1, com.taobao.tao.amp.db.model.Contact arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void debug(String arg0, String arg1, com.taobao.tao.amp.db.model.ImMessage arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void debug(String arg0, String arg1, com.taobao.wireless.amp.im.api.model.AMPMessage arg2, String arg3, boolean arg4, String arg5, long arg6, String arg7, int arg8) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4 + " " + arg5 + " " + arg6 + " " + arg7 + " " + arg8)); }
    public void debug(String arg0, String arg1, Object arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void debug(String arg0, String arg1, int arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void debug(String arg0, String arg1, int arg2, String arg3, String arg4) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }
    public static void debug(String arg0, String arg1, int arg2, String arg3, long arg4, String arg5, long arg6) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4 + " " + arg5 + " " + arg6)); }
    public static void debug(String arg0, String arg1, java.util.List<String> arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void debug(String arg0, String arg1, long arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void debug(String arg0, String arg1, long arg2, String arg3, String arg4) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }
    public static void debug(String arg0, String arg1, long arg2, String arg3, long arg4) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }
    public static void debug(String arg0, String arg1, mtopsdk.mtop.domain.MtopResponse arg2, String arg3, Object arg4) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }
    public static void e(String arg0, String arg1) { android.util.Log.e(arg0, String.valueOf(arg1)); }
    public static void e(String arg0, String arg1, String arg2) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void e(String arg0, String arg1, String arg2, String arg3, String arg4) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }
    public static void error(String arg0, String arg1) { android.util.Log.e(arg0, String.valueOf(arg1)); }
    public static void error(String arg0, String arg1, Exception arg2) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void error(String arg0, String arg1, String arg2) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void error(String arg0, String arg1, String arg2, String arg3, String arg4) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }
    public static void error(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4 + " " + arg5)); }
    public static void error(String arg0, String arg1, java.util.List<String> arg2, String arg3, String arg4) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }
    public void error(String arg0, String arg1, Object arg2) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void exception(String arg0, Object arg1) {}
    public static void g(String arg0, String arg1) {}
    public static void g(String arg0, String arg1, Long arg2) {}
    public static void g(String arg0, String arg1, Object arg2) {}
    public static void g(String arg0, String arg1, String arg2) {}
    public static void g(String arg0, String arg1, Object arg2, String arg3, int arg4) {}
    public static void g(String arg0, String arg1, com.taobao.wireless.amp.im.api.model.AMPMessage arg2) {}
    public static void g(String arg0, String arg1, int arg2) {}
    public static void g(String arg0, String arg1, int arg2, String arg3, String arg4, String arg5, String arg6) {}
    public static void g(String arg0, String arg1, int arg2, String arg3, com.taobao.wireless.amp.im.api.model.AMPMessage arg4) {}
    public static void g(String arg0, String arg1, java.util.List<String> arg2) {}
    public static void g(String arg0, String arg1, long arg2) {}
    public static void g(String arg0, String arg1, long arg2, String arg3, Object arg4) {}
    public static void g(String arg0, String arg1, long arg2, String arg3, String arg4) {}
    public static void g(String arg0, String arg1, long arg2, String arg3, com.taobao.tao.amp.db.model.ContactInGroup arg4) {}
    public static void g(String arg0, String arg1, long arg2, String arg3, com.taobao.wireless.amp.im.api.model.AMPMessage arg4, String arg5, boolean arg6, String arg7, int arg8) {}
    public static void g(String arg0, String arg1, long arg2, String arg3, long arg4) {}
    public static void i(String arg0, Exception arg1) { android.util.Log.i(arg0, String.valueOf(arg1)); }
    public static void i(String arg0, Exception arg1, String arg2) { android.util.Log.i(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void info(String arg0, String arg1, String arg2) { android.util.Log.i(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void info(String arg0, String arg1, int arg2, String arg3, Object arg4) { android.util.Log.i(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }
    public static void info(String arg0, String arg1, java.util.List<com.taobao.wireless.amp.im.api.model.AMPMessage> arg2) { android.util.Log.i(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void info(String arg0, String arg1, long arg2) { android.util.Log.i(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static boolean isDebug() { return false; }
    public static void k(String arg0, Object arg1) {}
    public static void k(String arg0, String arg1) {}
    public static void k(String arg0, String arg1, String arg2) {}
    public static void k(String arg0, String arg1, String arg2, String arg3, String arg4) {}
    public static void k(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {}
    public static void k(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, int arg8, String arg9, int arg10) {}
    public static void log(String arg0, String arg1) {}
    public static void log(String arg0, String arg1, String arg2) {}
    public static void log(String arg0, String arg1, String arg2, String arg3, boolean arg4) {}
    public static void log(String arg0, String arg1, String arg2, String arg3, java.util.List<android.util.Pair<String,String>> arg4) {}
    public static void log(String arg0, String arg1, String arg2, String arg3, long arg4, String arg5, long arg6) {}
    public static void log(String arg0, String arg1, com.taobao.tao.amp.db.model.ImMessage arg2) {}
    public static void logDebug(String arg0, String arg1) {}
    public static void logDebug(String arg0, String arg1, Integer arg2, String arg3, Integer arg4) {}
    public static void logDebug(String arg0, String arg1, Object arg2) {}
    public static void logDebug(String arg0, String arg1, String arg2) {}
    public static void logDebug(String arg0, String arg1, String arg2, String arg3, Object arg4, String arg5, String arg6) {}
    public static void logDebug(String arg0, String arg1, String arg2, String arg3, String arg4) {}
    public static void logDebug(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {}
    public static void logDebug(String arg0, String arg1, String arg2, String arg3, int arg4, String arg5, Object arg6, String arg7, String arg8) {}
    public static void logDebug(String arg0, String arg1, boolean arg2) {}
    public static void logDebug(String arg0, String arg1, com.taobao.wireless.amp.im.api.model.AMPMessage arg2, String arg3, boolean arg4, String arg5, long arg6) {}
    public static void logDebug(String arg0, String arg1, int arg2) {}
    public static void logDebug(String arg0, String arg1, int arg2, String arg3, int arg4, String arg5, String arg6) {}
    public static void logDebug(String arg0, String arg1, java.util.List<String> arg2) {}
    public static void logDebug(String arg0, String arg1, long arg2) {}
    public static void logDebug(String arg0, String arg1, long arg2, String arg3, String arg4) {}
    public static void logDebug(String arg0, String arg1, long arg2, String arg3, long arg4) {}
    public static void logDebug(String arg0, String arg1, mtopsdk.mtop.domain.MtopResponse arg2, String arg3, Object arg4) {}
    public static void logDebug(String arg0, Object arg1) {}
    public static void logError(String arg0, String arg1) {}
    public static void logError(String arg0, String arg1, Object arg2) {}
    public static void logError(String arg0, String arg1, String arg2) {}
    public static void logError(String arg0, String arg1, String arg2, String arg3, String arg4) {}
    public static void logError(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {}
    public static void logError(String arg0, String arg1, String arg2, String arg3, int arg4, String arg5, String arg6) {}
    public static void logError(String arg0, String arg1, Throwable arg2) {}
    public static void logError(String arg0, String arg1, int arg2, String arg3) {}
    public static void logException(String arg0, Exception arg1) {}
    public static void logException(String arg0, Exception arg1, String arg2) {}
    public static void logException(String arg0, Object arg1, String arg2) {}
    public static void logInfo(String arg0, String arg1) {}
    public static void logInfo(String arg0, String arg1, Integer arg2) {}
    public static void logInfo(String arg0, String arg1, Integer arg2, String arg3, Integer arg4) {}
    public static void logInfo(String arg0, String arg1, com.taobao.tao.amp.core.msgprocessthread.MsgProcessTaskExecutor.MessageProcessExecuteMode arg2) {}
    public static void logInfo(String arg0, String arg1, long arg2, String arg3, com.taobao.wireless.amp.im.api.model.AMPMessage arg4, String arg5, boolean arg6, String arg7, int arg8) {}
    public static void logInfo(String arg0, String arg1, long arg2, String arg3, long arg4, String arg5, boolean arg6, String arg7, int arg8) {}
    public static void logJoined(String arg0, String arg1, String arg2) {}
    public static void logThrowable(String arg0, Exception arg1, String arg2) {}
    public static void logTrace(String arg0, String arg1) {}
    public static void logWarn(String arg0, String arg1, String arg2) {}
    public static void logd(String arg0, String arg1) { android.util.Log.d(arg0, String.valueOf(arg1)); }
    public static void logd(String arg0, String arg1, String arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void logd(String arg0, String arg1, int arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void logd(String arg0, String arg1, int arg2, String arg3, com.taobao.wireless.amp.im.api.model.AMPMessage arg4) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }
    public static void logd(String arg0, String arg1, long arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void logd(String arg0, String arg1, long arg2, String arg3, long arg4, String arg5, String arg6, String arg7, String arg8, String arg9, int arg10) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4 + " " + arg5 + " " + arg6 + " " + arg7 + " " + arg8 + " " + arg9 + " " + arg10)); }
    public static void loge(String arg0, String arg1) { android.util.Log.e(arg0, String.valueOf(arg1)); }
    public static void loge(String arg0, String arg1, String arg2) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void loge(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4 + " " + arg5 + " " + arg6)); }
    public static void trace(String arg0, String arg1) {}
    public static void w(String arg0, String arg1) { android.util.Log.w(arg0, String.valueOf(arg1)); }
    public static void warn(String arg0, String arg1) { android.util.Log.w(arg0, String.valueOf(arg1)); }
    public static void warn(String arg0, String arg1, String arg2) { android.util.Log.w(arg0, String.valueOf(arg1 + " " + arg2)); }
}
