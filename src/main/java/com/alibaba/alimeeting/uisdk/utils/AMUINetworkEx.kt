/*
 * Reports whether the active network is connected, treating a null context, missing service or
 * absent network as offline.
 */
@file:JvmName("AMUINetworkEx")

package com.alibaba.alimeeting.uisdk.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * 判断网络是否连接
 */
fun Context?.isNetworkAvailable(): Boolean {
    val manager = (this?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
    return manager?.activeNetworkInfo?.isConnected ?: false
}
