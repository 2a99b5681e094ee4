/*
 * Thin wrapper over android.util.Log that puts a fixed prefix in front of each tag. For example,
 * e("Foo", msg) logs under tag "[ATMFoo" and eLogin("Foo", msg) logs under "[ATMLOGIN]Foo". The d
 * and dLogin methods have empty bodies, so debug calls print nothing. debug() is true when
 * setDebug(true) was called or the runtime context reports a debug build.
 */
package com.taobao.daldafen.module.login.utils;

import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * IM日志
 */
public class ImLog {
    private static final String TAG_PREFIX = "[ATM";

    private static boolean sDebug;

    /**
     * log D（调试输出已关闭）
     */
    public static void d(String tag, String msg) {
    }

    /**
     * log E
     */
    public static void e(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, msg);
    }

    /**
     * log W
     */
    public static void w(String tag, String msg) {
        Log.w(TAG_PREFIX + tag, msg);
    }

    private static final String TAG_PREFIX_LOGIN = "[ATMLOGIN]";

    /**
     * log D（调试输出已关闭）
     */
    public static void dLogin(String tag, String msg) {
    }

    /**
     * log E
     */
    public static void eLogin(String tag, String msg) {
        Log.e(TAG_PREFIX_LOGIN + tag, msg);
    }

    /**
     * 测试模式
     */
    public static void setDebug(boolean value) {
        sDebug = value;
    }

    /**
     * 测试模式
     */
    public static boolean debug() {
        // The flag set by setDebug is checked first, so the runtime context is only queried when
        // that flag is false.
        return sDebug || SourcingBase.getInstance().getRuntimeContext().isDebug();
    }

}
