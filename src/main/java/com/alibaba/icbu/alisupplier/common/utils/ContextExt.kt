package com.alibaba.icbu.alisupplier.common.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils

/**
 * The activity behind this context, unwrapping ContextWrappers; null when there is none.
 */
fun Context?.getActivity(): Activity? {
    var context = this
    while (context != null) {
        if (context is Activity) {
            return context
        }
        context = (context as? ContextWrapper)?.baseContext ?: return null
    }
    return null
}

@JvmName("getActivityOf")
fun getActivity(context: Context?): Activity? = context.getActivity()

/**
 * The height of the status bar in pixels, 0 when the system gives none.
 */
@SuppressLint("InternalInsetResource", "DiscouragedApi")
fun Context.getStatusBarHeight(): Int {
    val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
}

/**
 * Whether the system is EMUI, told by its version property.
 */
@SuppressLint("PrivateApi")
fun isEMUI(): Boolean {
    return try {
        val get = Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
        !TextUtils.isEmpty(get.invoke(null, "ro.build.version.emui") as? String)
    } catch (e: Exception) {
        false
    }
}
