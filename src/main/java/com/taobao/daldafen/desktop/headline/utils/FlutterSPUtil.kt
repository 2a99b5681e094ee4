/*
 * Reads and writes string entries in the AscFlutterSharedPreferences file, adding the "flutter."
 * prefix to every key so callers pass bare keys.
 */
package com.taobao.daldafen.desktop.headline.utils

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.icbu.alisupplier.config.AppContext

object FlutterSPUtil {

    private const val FLUTTER_SP_PLUGIN_FILE_NAME = "AscFlutterSharedPreferences"
    private const val FLUTTER_SP_PREFIX = "flutter."

    private fun getSp(): SharedPreferences {
        return AppContext.getInstance().context
            .getSharedPreferences(FLUTTER_SP_PLUGIN_FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Returns null when the prefixed key is absent.
     */
    fun readString(key: String): String? {
        return getSp().getString(FLUTTER_SP_PREFIX + key, null)
    }

    fun saveString(keyAndValues: Map<String, String>) {
        val sp = getSp().edit()
        keyAndValues.forEach {
            sp.putString(FLUTTER_SP_PREFIX + it.key, it.value)
        }
        // All pairs go through one editor and are applied together; apply updates memory at once
        // and writes to disk asynchronously.
        sp.apply()
    }
}
