/*
 * Implements PopLayer's log adapter, writing non-null error messages to the Android log under the
 * tag "Poplayer".
 */
package com.alibaba.icbu.alisupplier.poplayer.adapter

import android.util.Log

import com.alibaba.poplayer.norm.ILogAdapter

class ASDebugLogger : ILogAdapter {
    override fun Loge(message: String?) {
        if (message != null) {
            Log.e("Poplayer", message)
        }
    }

    override fun Logi(format: String?, vararg args: Any?) {
        if (format != null) {
            try {
                String.format(format, *args)
            } catch (e: Throwable) {
                // ignore
            }
        }
    }

}
