/*
 * Reads static fields of the app's generated BuildConfig class by reflection, locating the class
 * from the context's package name, and caches the DEBUG flag in sDebugOn.
 */
package com.alibaba.icbu.alisupplier.poplayer.util

import android.content.Context

object ASPopLayerDebugUtils {
    fun getBuildConfigDeBugOn(context: Context?): Boolean {
        context ?: return false
        // 已获取，直接返回
        sDebugOn?.let {
            return it
        }
        // 第一次获取，获取结果并缓存
        val value = getBuildConfigValue(context, "DEBUG")
        // Only a Boolean result is cached; any other result returns false, and the reflection
        // lookup runs again on the next call.
        return if (value is Boolean) {
            sDebugOn = value
            return value
        } else {
            false
        }
    }

    fun getBuildConfigValue(context: Context, fieldName: String?): Any? {
        fieldName ?: return null
        val packageName = context.packageName
        return try {
            val name = "$packageName.BuildConfig"
            val clazz = Class.forName(name)
            val field = clazz.getField(fieldName)
            field[null]
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    var sDebugOn: Boolean? = null
}
