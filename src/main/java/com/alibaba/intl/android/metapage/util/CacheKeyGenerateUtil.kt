/*
 * Builds cache file ids from an API name, an optional page key and request parameters. The three
 * wrappers merge simplified default parameters and drop loadByRefresh and deviceLevel, so those
 * flags never change the id. They then hash the joined text through getCacheFileId.
 */
package com.alibaba.intl.android.metapage.util

import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.network.extras.DefaultParamsUtil
import kotlin.jvm.JvmStatic

object CacheKeyGenerateUtil {
    @JvmStatic
    fun getCacheFileId(keyArray : Array<out String?>, requestParams: Map<String, Any?>?) : String
    {
        // For example, keys ["api", "p1"] with params {a=1} give "api_p1_{a=1}" before hashing.
        // Null keys or params appear as the text null.
        var cacheFileId = keyArray.joinToString ("_") + "_" + requestParams
        // 生成 MD5，失败时使用原始拼接串
        try {
            cacheFileId = MD5Utils.generate(cacheFileId)
        }catch (e : Throwable){}
        return cacheFileId
    }

    @JvmStatic
    fun getCacheFileIdByCustom(apiName: String, cacheKey: Map<String, Any?>?, opData: JSONObject?) : String? {
        // Stays null when no cacheKey is given, meaning there is no custom id.
        var cacheFileId : String? = null
        // 需要自定义缓存key
        if(null != cacheKey){
            // 根据cacheKey进行缓存，去除掉loadByRefresh和deviceLevel
            val requestParams = HashMap<String, Any?>()
            requestParams.putAll(DefaultParamsUtil.geSimplifyDefaultParams())
            // cacheKey is added after the defaults, so its entries override defaults of the same
            // name.
            requestParams.putAll(cacheKey)
            requestParams.remove("loadByRefresh")
            requestParams.remove("deviceLevel")
            cacheFileId = getCacheFileId(arrayOf(apiName), requestParams)
        }
        return cacheFileId
    }

    @JvmStatic
    fun getChildPageCacheFileId(apiName: String,  requestParams : Map<String, Any?>?) : String {
        // A missing pageKey becomes null, and then the literal text null in the joined key.
        val pageKey = requestParams?.get("pageKey")?.toString()
        return getChildPageCacheFileId(apiName, pageKey)
    }

    @JvmStatic
    fun getChildPageCacheFileId(apiName: String,  pageKey : String?) : String {
        // 去除掉loadByRefresh和deviceLevel
        val requestParams = HashMap<String, Any>()
        requestParams.putAll(DefaultParamsUtil.geSimplifyDefaultParams())
        requestParams.remove("loadByRefresh")
        requestParams.remove("deviceLevel")
        return getCacheFileId(arrayOf(apiName, pageKey), requestParams)
    }
}
