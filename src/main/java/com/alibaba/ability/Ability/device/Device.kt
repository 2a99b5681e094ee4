/*
 * Reports the device's performance tier and its current network type as JSON results for the
 * dispatcher in DeviceAbility. getLevel turns the AliHAHardware outline device level into a
 * summary string. getNetworkType reads the active NetworkInfo, maps its type and subtype to a
 * short label, and adds an availability flag. Each instance keeps two pieces of state across
 * calls: a lazily fetched ConnectivityManager and a flag that stops further hardware lookups after
 * one has thrown.
 */
package com.alibaba.ability.Ability.device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.ali.alihadeviceevaluator.AliHAHardware
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ExecuteResult
import com.alibaba.ability.result.FinishResult
import com.alibaba.fastjson.JSONObject

class Device : DeviceAbility() {

    /**
     * Label strings returned by getNetworkType(Context); the availability flag is derived by
     * comparing the result against TYPE_UNKNOWN and TYPE_NONE.
     */
    companion object {
        var TYPE_WIFI = "wifi"
        var TYPE_NONE = "none"
        var TYPE_UNKNOWN = "unknown"
        var TYPE_OTHER = "other"
        var TYPE_MOBILE_2G = "2g"
        var TYPE_MOBILE_3G = "3g"
        var TYPE_MOBILE_4G = "4g"
    }

    /**
     * Set on the first call that gets a non-null context and reused on every later call, so later
     * context arguments are not consulted.
     */
    private var mConnectivityManager: ConnectivityManager? = null

    /**
     * Cleared after any Throwable from the hardware lookup; from then on getDeviceInfo returns
     * "unknown" without calling AliHAHardware again.
     */
    private var deviceClassFound = true

    // Maps the AliHA device level to a summary: 0 high_end, 2 low_end, -1 unknown, anything else medium
    fun getDeviceInfo(): String? {
        try {
            if (deviceClassFound) {
                val hardware =
                    AliHAHardware.getInstance()
                // A null instance or a null outline skips this block and falls through to
                // "unknown".
                hardware?.outlineInfo?.let {
                    return if (it.deviceLevel == -1) {
                        "unknown"
                    } else if (it.deviceLevel == 0) {
                        "high_end"
                    } else if (it.deviceLevel == 2) {
                        "low_end"
                    } else {
                        "medium"
                    }
                }
            }

        } catch (th: Throwable) {
            deviceClassFound = false
        }
        return "unknown"
    }

    override fun getLevel(
        context: IAbilityContext?,
        params: Map<String, Any>?,
        callback: AbilityCallback?
    ): ExecuteResult {
        val deviceInfo = getDeviceInfo()
        val res = JSONObject()
        // getDeviceInfo always returns a string, so the empty fallback does not apply; for
        // example, deviceLevel 1 gives summary "medium".
        res["summary"] = deviceInfo?: ""
        return FinishResult(res)
    }

    override fun getNetworkType(
        context: IAbilityContext?,
        params: Map<String, Any>?,
        callback: AbilityCallback?
    ): ExecuteResult {
        val rawCtx: Context? = context?.env?.context
        val networkType: String? = getNetworkType(rawCtx)
        val res = JSONObject()
        res["networkType"] = networkType?: ""
        // False for "unknown" and for a "none" result (no active or connected network).
        res["networkAvailable"] = !TextUtils.equals(networkType, TYPE_UNKNOWN)
                && !TextUtils.equals(networkType, TYPE_NONE)
        return FinishResult(res)
    }


    fun getNetworkType( context: Context?): String? {
        try {
            // A null context on the first call throws at !!, and the catch turns that into
            // TYPE_UNKNOWN; the manager stays null, so the next call tries again.
            if (mConnectivityManager == null) {
                mConnectivityManager =
                    context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            }
            val networkInfo: NetworkInfo? = mConnectivityManager?.activeNetworkInfo
            // No active network, or one that is not connected or not available, reports TYPE_NONE.
            return if (networkInfo == null || !networkInfo.isConnected()
                || !networkInfo.isAvailable()
            ) {
                TYPE_NONE
            } else {
                val networkType = networkInfo.type
                if (ConnectivityManager.isNetworkTypeValid(networkType)) {
                    if (networkType == ConnectivityManager.TYPE_WIFI) {
                        TYPE_WIFI
                    } else {
                        // Any valid type other than Wi-Fi is classified by its subtype, so this
                        // branch is not limited to mobile networks.
                        when (networkInfo.subtype) {
                            // Raw subtypes 12, 14 and 15 also count as 3g, and 13 is the only
                            // value reported as 4g; any unlisted subtype gives TYPE_OTHER.
                            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSUPA, 12, 14, 15 -> TYPE_MOBILE_3G
                            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> TYPE_MOBILE_2G
                            13 -> TYPE_MOBILE_4G
                            else -> TYPE_OTHER
                        }
                    }
                } else {
                    TYPE_UNKNOWN
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when the catch has swallowed an exception; it is the same label as an
        // invalid type, so callers then see networkAvailable false.
        return TYPE_UNKNOWN
    }
}
