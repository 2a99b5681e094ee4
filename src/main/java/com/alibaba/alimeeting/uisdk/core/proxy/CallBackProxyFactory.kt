package com.alibaba.alimeeting.uisdk.core.proxy

/**
 * Gives the CallBackProxy to use: a new DefCallBackProxy for each request.
 */
object CallBackProxyFactory {

    @JvmStatic
    fun getDefProxy(): CallBackProxy = DefCallBackProxy()
}
