/*
 * Turns a scan result into a pop layer launch: the text must parse as a JSON object whose type is
 * popLayer, and its hyresultstring and params become the broadcast event and param.
 */
@file:JvmName("ASPopLayerScanHelper")

package com.alibaba.icbu.alisupplier.poplayer.util

import android.app.Activity

import com.alibaba.fastjson.JSON

/**
 * 扫码结果处理
 * type为popLayer时由popLayer处理
 * hyresultstring作为事件拉起弹层
 */
fun handlePopLayerScanResult(activity: Activity?, resultUrl: String?): Boolean {
    if (resultUrl.isNullOrEmpty() || activity == null) {
        return false
    }
    return try {
        val p = JSON.parseObject(resultUrl) ?: return false
        if ("popLayer" != p.getString("type")) {
            return false
        }
        val hyresultstring = p.getString("hyresultstring")
        val params = p.getString("params")
        if (!hyresultstring.isNullOrBlank()) {
            launchPopLayer(activity, hyresultstring, params)
            return true
        }
        false
    } catch (e: Throwable) {
        false
    }
}
