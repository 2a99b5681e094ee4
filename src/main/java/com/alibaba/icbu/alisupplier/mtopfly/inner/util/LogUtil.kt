/*
 * Wraps Android error logging under a fixed tag. Callers go through the nullable OPEN handle, so
 * after setDebug(false) every OPEN?.e or OPEN?.d call does nothing.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.util

import android.util.Log

internal object LogUtil {
    private const val TAG = "MTOP_FLY_LOG"
    var OPEN: LogUtil? = LogUtil

    fun setDebug(debug: Boolean) {
        OPEN = if (debug) {
            this
        } else {
            null
        }
    }

    fun e(msg: String, e: Throwable? = null, tag: String = TAG) {
        Log.e(tag, msg, e)
    }

    fun d(msg: String, tag: String = TAG) {
        // Debug output is disabled.
    }
}
