/*
 * Error and warning helpers for instant-messaging logs, built on android.util.Log. Each method
 * joins one of the bracketed prefixes directly to the caller's tag, with no separator, to form the
 * logcat tag. The variants named Conv, Login, Msg and User each pick their own prefix. debug()
 * combines two runtime debug flags.
 */
package com.alibaba.icbu.alisupplier.utils;

import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;

@Deprecated
public class ImLog2 {
    /**
     * Not referenced by any method shown here.
     */
    public static final String PAAS_TAG = "MPMSGS.";

    /**
     * Joined to the tag as is: tag "Chat" becomes "[ATMChat".
     */
    public static final String TAG_PREFIX = "[ATM";

    public static final String TAG_PREFIX_LOGIN = "[ATMLOGIN";

    public static final String TAG_PREFIX_USER = "[ATMUSER";

    public static final String TAG_PREFIX_MSG = "[ATMMSG";

    public static final String TAG_PREFIX_CONV = "[ATMCONV";

    public static void d(String tag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG_PREFIX).append(tag);
    }

    public static void eConv(String tag, String message) {
        Log.e(TAG_PREFIX_CONV + tag, message);
    }

    public static void eLogin(String tag, String message) {
        Log.e(TAG_PREFIX_LOGIN + tag, message);
    }

    public static void eMsg(String tag, String message) {
        Log.e(TAG_PREFIX_MSG + tag, message);
    }

    public static void eUser(String tag, String message) {
        Log.e(TAG_PREFIX_USER + tag, message);
    }

    public static void dConv(String tag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG_PREFIX_CONV).append(tag);
    }

    public static void dLogin(String tag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG_PREFIX_LOGIN).append(tag);
    }

    public static void dMsg(String tag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG_PREFIX_MSG).append(tag);
    }

    public static void dUser(String tag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG_PREFIX_USER).append(tag);
    }

    /**
     * The message is passed to Log.e unchanged; only the tag gets the prefix.
     */
    public static void e(String tag, String message) {
        Log.e(TAG_PREFIX + tag, message);
    }

    /**
     * True when either source reports debug; the || stops early, so the SourcingBase runtime
     * context is consulted only when CoreApiImpl is not in debug.
     */
    public static boolean debug() {
        return CoreApiImpl.getInstance().isDebug() || SourcingBase.getInstance().getRuntimeContext().isDebug();
    }

    public static void setDebug(boolean debug) {
    }

    public static void w(String tag, String message) {
        Log.w(TAG_PREFIX + tag, message);
    }

}
