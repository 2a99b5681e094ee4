/*
 * Answers connectivity questions from ConnectivityManager's active network. Every check reads the
 * state afresh on each call and keeps no state between calls.
 */
package com.alibaba.alimeeting.uisdk.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object AMUINetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context or a service that is not a ConnectivityManager reports no network.
        context?.getSystemService(Context.CONNECTIVITY_SERVICE)?.let {
            val connectivityManager = it as? ConnectivityManager
            return connectivityManager?.activeNetworkInfo?.isConnected ?: false
        }
        return false
    }

    @JvmStatic
    fun isWifiEnabled(context: Context): Boolean{
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivityManager.activeNetworkInfo != null){
            val aNet = connectivityManager.activeNetworkInfo
            // Needs both the CONNECTED state and the Wi-Fi type; isWifi checks the type alone.
            if (aNet.state == NetworkInfo.State.CONNECTED && aNet.type == ConnectivityManager.TYPE_WIFI){
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isWifi(context: Context): Boolean {
        return getNetWorkType(context) == ConnectivityManager.TYPE_WIFI
    }

    @JvmStatic
    fun getNetWorkType(context: Context): Int {
        val networkInfo =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // -1 means there is no active network.
        return networkInfo?.type ?: -1
    }
}
