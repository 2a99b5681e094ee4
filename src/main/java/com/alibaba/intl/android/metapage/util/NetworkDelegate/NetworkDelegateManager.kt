/*
 * Keeps one process-wide map from string id to INetworkDelegate, so code can register a delegate,
 * look it up elsewhere by the same id, and later remove it. All three calls ignore a null or empty
 * id. Adding an id that is already present replaces the earlier delegate.
 */
package com.alibaba.intl.android.metapage.util.NetworkDelegate

import android.text.TextUtils

private typealias NetworkDelegateId= String

/**
 * @Description 获取网络接口代理的注册监听器
 */
object NetworkDelegateManager {
    //代理事件创建后会在这里创建临时map
    private val delegateMap : MutableMap<NetworkDelegateId,INetworkDelegate> = mutableMapOf()

    /**
     * 增加代理
     */
    fun addDelegate(id: NetworkDelegateId,listener: INetworkDelegate){
        if (!TextUtils.isEmpty(id)){
            delegateMap[id] = listener
        }
    }

    /**
     * 通过key拿到代理
     */
     fun getDelegate(id: NetworkDelegateId?): INetworkDelegate? {
        // A null or empty id returns null without reading the map, so the !! below cannot throw.
        return if (!TextUtils.isEmpty(id)){
             delegateMap[id!!]
        }else null
    }

    /**
     * 移除代理
     */
    fun removeDelegate(id: NetworkDelegateId){
        if (!TextUtils.isEmpty(id)){
            delegateMap.remove(id)
        }
    }
}
