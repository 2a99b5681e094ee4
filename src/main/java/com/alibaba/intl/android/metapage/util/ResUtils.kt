/*
 * Reads color, string and boolean resources by name from the app's own package, falling back when
 * the name is not found. It also reports whether the app is built debuggable.
 */
package com.alibaba.intl.android.metapage.util

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.annotation.ColorInt
import kotlin.jvm.JvmStatic

/**
 * res资源读取工具
 */
object ResUtils {

    @ColorInt
    @JvmStatic
    fun getColor(context: Context, resName: String, @ColorInt defaultValue: Int): Int {
        // getIdentifier returns 0 when no resource of that name and type exists, which selects
        // defaultValue.
        val id = context.resources.getIdentifier(resName, "color", context.packageName)
        return if (id > 0) context.resources.getColor(id) else defaultValue
    }

    @JvmStatic
    fun getString(context: Context, resName: String): String? {
        // Unlike the other getters there is no default; a missing name yields null.
        val id = context.resources.getIdentifier(resName, "string", context.packageName)
        return if (id > 0) context.resources.getString(id) else null
    }

    @JvmStatic
    fun getBoolean(context: Context, resName: String, defaultValue: Boolean): Boolean {
        val id = context.resources.getIdentifier(resName, "bool", context.packageName)
        return if (id > 0) context.resources.getBoolean(id) else defaultValue
    }

    @JvmStatic
    fun isDebug(context: Context): Boolean {
        return context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

}
