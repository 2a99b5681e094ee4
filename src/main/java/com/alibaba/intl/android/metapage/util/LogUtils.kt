/*
 * Writes debug and error logs under the tag "MetaPage", prefixed with the page and its id; debug
 * lines also include the current thread name. Both do nothing unless ResUtils reports a debug
 * build or the app has a service that answers the "<package>.WebService" action.
 */
package com.alibaba.intl.android.metapage.util

import android.content.Context
import android.content.Intent
import android.util.Log
import com.alibaba.intl.android.metapage.vo.PageInfo

/*
MetaPage 日志工具，仅在调试包或开启 Web 调试服务时输出
*/
object LogUtils {

    private const val TAG = "MetaPage"

    /**
     * Asks the package manager for services in this app that match the action; this query runs
     * again on every log call.
     */
    private fun isWebDebugEnable(context: Context): Boolean {
        val serviceName = context.packageName + ".WebService"
        val intent = Intent(serviceName).setPackage(context.packageName)
        val services = context.packageManager.queryIntentServices(intent, 0)
        return services.isNotEmpty()
    }

    /**
     * The output looks like "[page:id:threadName] message".
     */
    fun logd(context: Context, pageInfo: PageInfo, message: String) {
        if(!ResUtils.isDebug(context) && !isWebDebugEnable(context)) {
            return
        }
        val msg = StringBuilder()
        msg.append("[")
            .append(pageInfo.page)
            .append(":")
            .append(pageInfo.id)
            .append(":")
            .append(Thread.currentThread().name)
            .append("] ")
            .append(message)

        Log.d(TAG, msg.toString())
    }

    fun loge(context: Context, pageInfo: PageInfo, message: String) {
        if(!ResUtils.isDebug(context) && !isWebDebugEnable(context)) {
            return
        }
        val msg = StringBuilder()
        msg.append("[")
            .append(pageInfo.page)
            .append(":")
            .append(pageInfo.id)
            .append("] ")
            .append(message)

        Log.e(TAG, msg.toString())
    }
}
