/*
 * Keeps a flag that mirrors the "enable" key of the "east_dai_compute" Orange namespace. The flag
 * is read once when the object initializes and is refreshed by a listener on that namespace.
 * isDaiUTAvailable is true only when both this flag and the SDK's own DAI switch are on.
 */
package com.alibaba.icbu.alisupplier.dai.helper

import com.taobao.orange.OrangeConfig
import com.tmall.android.dai.internal.SdkContext

/**
 * Dai Orange 配置
 */
object DaiStateHelper {

    private var mEastDaiOrangeEnable = "true" == OrangeConfig.getInstance().getConfig("east_dai_compute", "enable", "false")

    init {
        OrangeConfig.getInstance().registerListener(arrayOf("east_dai_compute"), { namespace, configMap ->
            if ("east_dai_compute" == namespace) {
                // The namespace is re-read rather than taken from configMap; a missing key falls
                // back to "false".
                val enable = "true".equals(OrangeConfig.getInstance().getConfig("east_dai_compute", "enable", "false"), true)
                mEastDaiOrangeEnable = enable
            }
        }, false)
    }

    fun isDaiUTAvailable() = mEastDaiOrangeEnable && SdkContext.getInstance().isDaiEnabled
}
