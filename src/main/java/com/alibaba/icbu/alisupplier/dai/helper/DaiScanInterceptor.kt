package com.alibaba.icbu.alisupplier.dai.helper

import android.alibaba.support.util.ToastUtil
import android.app.Activity
import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.dai.engine.DaiComputeEngine
import com.alibaba.icbu.alisupplier.dai.strategy.DaiStrategy
import com.alibaba.icbu.alisupplier.dai.strategy.DaiStrategyManager
import com.alibaba.icbu.alisupplier.dai.trigger.DaiTrigger

object DaiScanInterceptor {
    private const val DAI_STRATEGY_PREFIX = "dai://"
    private const val DAI_SQL_PREFIX = "daisql://"

    @JvmStatic
    fun handleDaiSqlScanResult(activity: Activity?, resultUrl: String?): Boolean {
        if (!resultUrl.isNullOrEmpty() && activity != null) {
            if (resultUrl.startsWith(DAI_SQL_PREFIX)) {
                return kotlin.runCatching {
                    // Element 1 of the split is the text between the first occurrence of the
                    // prefix and any later one, so later segments are ignored.
                    resultUrl.split(DAI_SQL_PREFIX).getOrNull(1)?.let {
                        val sql = DaiTrigger.decodeSQL(it)
                        ToastUtil.showToastLong(activity, "isMatch: ${DaiComputeEngine.querySqlCondition(sql)}")
                    }
                    // true is returned even when there is no payload segment; any exception from
                    // decoding or querying yields false without a toast.
                    true
                }.getOrDefault(false)
            }
            if (resultUrl.startsWith(DAI_STRATEGY_PREFIX)) {
                return kotlin.runCatching {
                    resultUrl.split(DAI_STRATEGY_PREFIX).getOrNull(1)?.let {
                        val strategy = JSON.parseObject(it, DaiStrategy::class.java)
                        // Every scanned strategy is registered under the same uuid "debug" with
                        // times reset to 0.
                        strategy.uuid = "debug"
                        strategy.times = 0
                        DaiStrategyManager.updateDaiStrategy(strategy)
                        ToastUtil.showToastLong(activity, "注册成功")
                    }
                    true
                }.onFailure { ToastUtil.showToastLong(activity, "注册失败: ${it.message}") }.getOrDefault(false)
            }
        }
        // Reached for a null or empty URL, a null activity, or any other prefix.
        return false
    }
}
