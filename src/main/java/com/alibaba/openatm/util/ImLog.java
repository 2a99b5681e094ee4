/*
 * Android logcat wrappers that prefix each tag with an area marker, so tag "Foo" through dMsg
 * becomes "[ATMMSGFoo". All local logging is gated by the static sDebugOrHook flag, which stays
 * false until setDebug runs, so nothing reaches logcat before then. The tlog* methods always write
 * to TLog and only optionally mirror the line to logcat through the gated e* methods. debugThrow
 * reads a persisted preference once and caches it.
 */
package com.alibaba.openatm.util;

import android.alibaba.support.AppCacheSharedPreferences;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.tao.log.TLog;

public class ImLog
{
    public static final String TAG_PREFIX = "[ATM";

    public static final String TAG_PREFIX_CONV  = "[ATMCONV";

    public static final String TAG_PREFIX_LOGIN = "[ATMLOGIN";
    public static final String TAG_PREFIX_MSG = "[ATMMSG";
    public static final String TAG_PREFIX_TRIBE = "[ATMTRIBE";
    private static final String TAG_PREFIX_PUSH = "[ATMPUSH";
    public static final String TAG_PREFIX_USER = "[ATMUSER";
    public static final String PAAS_TAG = "MPMSGS";

    /**
     * Set only through setDebug; debug() reads this flag instead of querying the runtime context,
     * unlike ImDebug.debug().
     */
    @VisibleForTesting
    static boolean sDebugOrHook;
    @VisibleForTesting
    static boolean sDebugRuntime;
    /**
     * Null means not yet loaded from preferences; after the first debugThrow call in debug mode it
     * holds the cached value.
     */
    private static Boolean sDebugThrow;

    public static void dConv(String tag, String msg)
    {
        if (!debug())
            return;
        Log.d(TAG_PREFIX_CONV + tag, msg);
    }

    public static void d(String tag, String msg)
    {
        if (!debug())
            return;
        Log.d(TAG_PREFIX + tag, msg);
    }

    public static void dTribe(String tag, String msg)
    {
        if (!debug())
            return;
        Log.d(TAG_PREFIX_TRIBE + tag, msg);
    }

    /**
     * Takes a builder so the message string is built only when debug logging is on; a null builder
     * logs nothing.
     */
    public static void dd(String tag, MsgBuilder builder)
    {
        if (!debug())
        {
            return;
        }

        if(builder == null){
            return;
        }
        String msg = builder.msg();
        Log.d(TAG_PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!debug()) {
            return;
        }
        Log.e(TAG_PREFIX + tag, msg);
    }

    public static void eConv(String tag, String msg) {
        if (!debug()) {
            return;
        }
        Log.e(TAG_PREFIX_CONV + tag, msg);
    }

    public static void eLogin(String tag, String msg) {
        if (!debug()) {
            return;
        }
        Log.e(TAG_PREFIX_LOGIN + tag, msg);
    }

    public static void eTribe(String tag, String msg) {
        if (!debug()) {
            return;
        }
        Log.e(TAG_PREFIX_TRIBE + tag, msg);
    }

    public static void de(String tag, MsgBuilder builder) {
        if (!debug()) {
            return;
        }

        if (builder == null) {
            return;
        }
        String msg = builder.msg();
        // A null message from the builder is logged as an empty string instead of being passed to
        // Log.e.
        Log.e(TAG_PREFIX + tag, msg != null ? msg : "");
    }

    public static void eLogin(String tag, String msg, Throwable e)
    {
        if (!debug())
            return;
        Log.e(TAG_PREFIX_LOGIN + tag, msg, e);
    }

    public static void w(String tag, String msg)
    {
        if (!debug())
            return;
        Log.w(TAG_PREFIX + tag, msg);
    }

    public static void dMsg(String tag, String msg)
    {
        if (!debug())
            return;
        Log.d(TAG_PREFIX_MSG + tag, msg);
    }

    public static void dMsg(String tag, String msg, Throwable throwable)
    {
        if (!debug())
            return;
        Log.d(TAG_PREFIX_MSG + tag, msg, throwable);
    }

    public static void eMsg(String tag, String msg)
    {
        if (!debug())
            return;
        Log.e(TAG_PREFIX_MSG + tag, msg);
    }

    public static void eMsg(String tag, String msg, Throwable throwable)
    {
        if (!debug())
            return;
        Log.e(TAG_PREFIX_MSG + tag, msg, throwable);
    }

    public static void tlogMsg(String tag, String msg)
    {
        tlogMsg(tag, msg, false);
    }

    /**
     * Always records to TLog with the message prefix as module; the logcat copy through eMsg still
     * requires debug mode.
     */
    public static void tlogMsg(String tag, String msg, boolean alsoLocalLog)
    {
        TLog.loge(TAG_PREFIX_MSG, tag, msg);
        if (alsoLocalLog)
        {
            eMsg(tag, msg);
        }
    }

    public static void dPush(String tag, String msg)
    {
        if (debug())
            Log.d(TAG_PREFIX_PUSH + tag, msg);
    }

    public static void ePush(String tag, String msg)
    {
        if (debug())
            Log.e(TAG_PREFIX_PUSH + tag, msg);
    }

    public static void ePush(String tag, String msg, Throwable throwable)
    {
        if (!debug())
            return;
        Log.e(TAG_PREFIX_PUSH + tag, msg, throwable);
    }

    public static void dLogin(String tag, String msg)
    {
        if (!debug())
            return;
        Log.d(TAG_PREFIX_LOGIN + tag, msg);
    }

    public static void dUser(String tag, String msg)
    {
        if (!debug())
            return;
        Log.d(TAG_PREFIX_USER + tag, msg);
    }

    public static boolean debug()
    {
        return sDebugOrHook;
    }

    public static boolean debugRuntime()
    {
        return sDebugRuntime;
    }

    /**
     * Outside debug mode this returns false without touching the cache or preferences; otherwise
     * the preference is read on first use and reused, so preference changes made other than
     * through setDebugThrow are not seen.
     */
    public static boolean debugThrow()
    {
        if (!debug())
            return false;

        if (sDebugThrow != null)
            return sDebugThrow;
        sDebugThrow = AppCacheSharedPreferences
                .getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "im_debug", "_debug_im_error_crash", false);
        return sDebugThrow;

    }

    /**
     * Lazy message supplier consumed by dd and de.
     */
    public interface MsgBuilder
    {
        String msg();
    }

    public static void e(String tag, String msg, Throwable e) {
        if (!debug()) {
            return;
        }
        Log.e(TAG_PREFIX + tag, msg, e);
    }

    public static void tlogLogin(String tag, String msg)
    {
        tlogLogin(tag, msg, false);
    }

    public static void tlogLogin(String tag, String msg, boolean alsoLocalLog)
    {
        TLog.loge(TAG_PREFIX_LOGIN, tag, msg);
        if (alsoLocalLog)
        {
            eLogin(tag, msg);
        }
    }

    public static void eConv(String tag, String msg, Throwable e)
    {
        if (!debug())
            return;
        Log.e(TAG_PREFIX_CONV + tag, msg, e);

    }

    public static void eUser(String tag, String msg)
    {
        if (!debug())
            return;
        Log.e(TAG_PREFIX_USER + tag, msg);
    }

    public static void eUser(String tag, String msg, Throwable exception)
    {
        if (!debug())
            return;
        Log.e(TAG_PREFIX_USER + tag, msg, exception);
    }

    /**
     * Unlike the short forms of tlogMsg and tlogLogin, this one also mirrors to logcat by default.
     */
    public static void tlogConv(String tag, String msg)
    {
        tlogConv(tag, msg, true);
    }

    public static void tlogConv(String tag, String msg, boolean alsoLocalLog)
    {
        TLog.loge(TAG_PREFIX_CONV, tag, msg);
        if (alsoLocalLog)
        {
            eConv(tag, msg);
        }
    }


    /**
     * 开启调试模式
     */
    public static void setDebug(boolean debug)
    {
        // sDebugRuntime can turn on only in a debug build, while sDebugOrHook also accepts
        // HTTPS-hook mode; in any other build both are forced to false whatever the argument is.
        if (SourcingBase.getInstance().getRuntimeContext().isDebug())
        {
            sDebugRuntime = debug;
        }
        else
        {
            sDebugRuntime = false;
        }

        if (SourcingBase.getInstance().getRuntimeContext().isDebug() || SourcingBase.getInstance().getRuntimeContext().isHttpsHook())
        {
            sDebugOrHook = debug;
        }
        else
        {
            sDebugOrHook = false;
        }
    }

    /**
     * Updates the cache and persists the value under the same file and key that debugThrow reads,
     * so the setting survives restarts.
     */
    public static void setDebugThrow(boolean debugThrow)
    {
        sDebugThrow = debugThrow;
        AppCacheSharedPreferences
                .putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "im_debug", "_debug_im_error_crash", debugThrow);

    }

}
