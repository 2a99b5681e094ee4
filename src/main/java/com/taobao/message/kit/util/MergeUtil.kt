/*
 * Fills gaps in one fastjson object from another, recursing into nested objects, and logs any
 * failure, rethrowing it only in debug builds.
 */
package com.taobao.message.kit.util

import android.util.Log

import com.alibaba.fastjson.JSONObject

object MergeUtil{

    /**
     * data1的属性值会覆盖data2,递归合并
     */
    fun mergeJSONObject(data1: JSONObject,data2: JSONObject){
        try {
            // Walks only data2's keys and changes data1 in place: a key missing or null in data1
            // takes data2's value, and objects on both sides merge recursively. For example,
            // {a:1,b:{x:1}} merged with {a:2,b:{y:2},c:3} becomes {a:1,b:{x:1,y:2},c:3}.
            data2.keys.forEach { key ->
                val value = data1[key]
                val defaultValue = data2[key]
                if(value is JSONObject && defaultValue is JSONObject){
                    mergeJSONObject(value,defaultValue)
                }else if(data1[key] == null){
                    data1.put(key, defaultValue)
                }
            }
        }catch (ex:Throwable){
            MessageLog.e("merge",Log.getStackTraceString(ex))
            if(Env.isDebug()){
                throw ex
            }
        }

    }

}
