package com.taobao.message.kit.configurable

import android.util.Log

import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.apmmonitor.toolbox.SamplingManager
import com.taobao.message.kit.util.MessageLog

object SamplingConfiger {

    /**
     * Both values are shares of 10000: "0" samples nothing and "10000" samples everything.
     */
    const val DEFAULT_DISABLE = "0"
    const val DEFAULT_ENABLE = "10000"

    /**
     * Decides by sampling whether to act; the configured value is a share of 10000.
     * @param key config key
     * @param def default config value
     * @param tag log tag
     */
    fun enable(key: String, def: String, tag: String): Boolean {
        // A missing or non-numeric config leaves max at 0.
        var max = 0
        try {
            max = Integer.parseInt(getConfig(key, def))
        } catch (t: Throwable) {
            MessageLog.e(tag, Log.getStackTraceString(t))
        }
        val shouldAct = SamplingManager.getInstance()
            .shouldAct(max, 10000, false)
        // For example, max 2500 is logged as 25.0%.
        MessageLog.e(tag, "shouldAct = $shouldAct, $key currentMax is $max,and percentage is ${max / 100.0f}% ")

        return shouldAct
    }

    private fun getConfig(key: String, def: String): String {
        return ConfigManager.getInstance().configCenter.getDataConfig(key, def)
    }
}
