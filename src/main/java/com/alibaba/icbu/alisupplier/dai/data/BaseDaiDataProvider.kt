/*
 * Base for data providers that persist a subclass's JSON to the DAI key-value store under
 * modelName and storageKey, and mirror it as a row in the behavior data collector. Subclasses
 * supply only getStorageData. updateValue serializes it, stores it, then posts a task that builds
 * the row through getBaseSaveMap with that JSON as bizArgs.
 */
package com.alibaba.icbu.alisupplier.dai.data

import com.alibaba.fastjson.JSONObject
import com.taobao.android.behavix.UserActionUtils
import com.taobao.android.behavix.datacollector.adapter.DataCollectorAdapter
import com.taobao.android.behavix.safe.BehaviXStoreHelper
import com.taobao.android.behavix.status.BehaviXStatusMgr
import com.taobao.android.behavix.status.GlobalBehaviX
import com.tmall.android.dai.DAIKVStoreage
import java.util.Collections

abstract class BaseDaiDataProvider(private val modelName: String = "",val storageKey: String) {

    abstract fun getStorageData() : JSONObject

    /**
     * Builds the row committed to the data collector together with the stored data
     */
    open fun getBaseSaveMap(args: String): MutableMap<String, Any>? {
        // One timestamp fills both createTime and updateTime.
        val currentTimeStr = System.currentTimeMillis().toString()
        val saveMap : MutableMap<String, Any> = Collections.synchronizedMap(
            mapOf(
                "sessionId" to 0.toString(),
                "bizId" to "dai",
                "scene" to modelName,
                "createTime" to currentTimeStr,
                "updateTime" to currentTimeStr,
                "userId" to UserActionUtils.stringNotNull(GlobalBehaviX.userId),
                "actionType" to "info",
                "actionName" to storageKey,
                "actionDuration" to 0,
                "actionArgs" to "",
                "bizArgs" to args,
                "isFirstEnter" to 0,
                "fromScene" to "null",
                "toScene" to "null",
                "reserve1" to "null",
                "reserve2" to "null",
                "periodSessionId" to BehaviXStatusMgr.getInstance().periodSessionId
            )
        )
        return saveMap
    }

    /**
     * 持久化更新数据
     */
    fun updateValue(){
        // getStorageData is called once, so the stored string and the committed string match.
        val value = getStorageData().toJSONString()
        DAIKVStoreage.put(modelName,storageKey,value)
        //同时提交到行为数据采集
        BehaviXStoreHelper.postRunnable(
            {
                // Runs later on the posted task, so getBaseSaveMap and its timestamps reflect run
                // time. The row key is the current time in milliseconds.
                DataCollectorAdapter.getInstance().commit(
                    "userBehavior", "node", System.currentTimeMillis().toString() + "",
                    getBaseSaveMap(value)
                )
            }, "", "info", "", ""
        )
    }

}
