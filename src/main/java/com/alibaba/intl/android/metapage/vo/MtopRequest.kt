package com.alibaba.intl.android.metapage.vo

import com.alibaba.fastjson.JSON
import com.alibaba.intl.android.metapage.repository.CacheRepository
import com.alibaba.intl.android.metapage.util.CacheKeyGenerateUtil
import com.alibaba.intl.android.network.extras.DefaultParamsUtil
import com.jayway.jsonpath.JsonPath
import java.util.Objects

/**
 * mtop 请求参数
 */
data class MtopRequest(
    /**
     * 接口名称
     */
    val apiName: String,
    /**
     * 请求参数
     */
    val paramsFunc: (() -> Map<String, Any?>)?,
    /**
     * 用户 ID，作为缓存 ID 的组成部分
     */
    val userIdFunc: (() -> String?)? = null,
    /**
     * 缓存相关信息
     */
    val cacheMapFunc: (() -> Map<String, Any?>?)? = null,
    /**
     * 接口版本
     */
    val version: String? = "1.0",
    /**
     * 请求方式
     */
    val method: String? = "POST",
    /**
     * 数据交互方式
     */
    val dataTransfer: String? = null,
) : ID {

    companion object {
        const val PARAM_LOAD_BY_REFRESH = "loadByRefresh"
        const val PARAM_DEVICE_LEVEL = "deviceLevel"
        const val PARAM_CURRENT_PAGE = "current_page"
        const val PARAM_PAGE_SIZE = "page_size"
        const val PARAM_CURRENT_PAGE_V0 = "currentPage"
        const val PARAM_PAGE_SIZE_V0 = "pageSize"
        const val PARAM_PAGE_INDEX = "pageIndex"

        /**
         * 加载参数，以 "$." 开头的值按 JsonPath 从运行时参数中解析
         */
        fun loadParams(
            paramExpressions: Map<String, Any?>?,
            runtimeParams: Map<String, Any?>?,
        ): Map<String, Any?>? {
            // Null expressions give null. The LinkedHashMap keeps the expressions' key order.
            return paramExpressions?.let { expression ->
                LinkedHashMap<String, Any?>().apply {
                    expression.forEach {
                        val key = it.key;
                        val value = it.value;
                        // A value whose text starts with "$." is a JsonPath into runtimeParams.
                        // For example, "$.pageIndex" with runtimeParams {pageIndex: 2} stores 2. A
                        // failed read keeps the key with a null value.
                        if (value?.toString()?.startsWith("$.") == true) {
                            try {
                                put(key, JsonPath.read<Any?>(runtimeParams, value.toString()));
                            } catch (throwable: Throwable) {
                                put(key, null)
                            }
                        } else if ("gatewayParams" == key && value == null) {
                            put(key, JSON.toJSONString(HashMap<String, Any?>().apply {
                                runtimeParams?.let {
                                    putAll(runtimeParams);
                                }
                                removeUnusedParams(this);
                            }))
                        } else {
                            put(key, value)
                        }
                    }
                    // Runs after every key is copied, so these keys are dropped even when listed
                    // in the expressions.
                    removeUnusedParams(this);
                }
            }
        }

        private fun removeUnusedParams(requestParams: MutableMap<String, Any?>?) {
            requestParams?.also {
                it.remove("skeletonPath");
                it.remove("enablePageInfoCache");
                it.remove("sdkVersion");
            }
        }

        fun loadUserId(userIdParam: String?, runtimeParams: Map<String, Any?>?): String? {
            return runCatching {
                userIdParam?.let {
                    // Returns null when the path is null, the read fails, or the result is not a
                    // String.
                    JsonPath.read<String>(runtimeParams, it);
                }
            }.getOrNull()
        }
    }

    /**
     * 用户 ID，作为缓存 ID 的组成部分
     */
    val userId get() = cachedUserId ?: run {
        // Only a non-null result is cached, so a null userIdFunc result is asked for again on the
        // next read.
        val userId = userIdFunc?.invoke()
        if (userId != null) {
            cachedUserId = userId;
        }
        userId
    };

    /**
     * 缓存 Map，用于保存已加载的 cacheMap
     */
    val cacheMap get() = cachedCacheMap ?: run {
        val cacheMap = cacheMapFunc?.invoke()
        if (cacheMap != null) {
            cachedCacheMap = cacheMap;
        }
        cacheMap;
    };

    /**
     * 请求参数，由 paramsFunc 加载
     */
    val requestParams get() = paramsFunc?.invoke() ?: emptyMap<String, Any?>();

    private var cachedCacheMap: Map<String, Any?>? = null;
    private var cachedUserId: String? = null;


    override fun getID(): String {
        val idParams = arrayOf(
            apiName,
            version,
            method,
            cachedUserId
        );

        val idMap = HashMap<String, Any?>().apply {
            // Default params go in first so that request params with the same key replace them.
            putAll(DefaultParamsUtil.geSimplifyDefaultParams())
            putAllRuntimeParams(this);
            // Refresh and non-refresh loads, and different device levels, map to the same cache
            // ID.
            remove(PARAM_LOAD_BY_REFRESH);
            remove(PARAM_DEVICE_LEVEL);
        }

        val id = CacheKeyGenerateUtil.getCacheFileId(
            idParams,
            idMap,
        );

        return id;
    }

    private fun putAllRuntimeParams(map: HashMap<String, Any?>) {
        requestParams.entries.forEach {
            if (Objects.equals(it.key, "gatewayParams")) {
                map[it.key] = it.value?.let { value ->
                    JSON.parseObject(value.toString())?.apply {
                        remove("loadByRefresh");
                    }?.let { params ->
                        JSON.toJSONString(params)
                    }
                }
            } else {
                map[it.key] = it.value;
            }
        }
    }

    fun getAssetFileId(): String {
        // Unlike getID, this omits the user and the default params and keeps deviceLevel.
        val idParams = arrayOf(
            apiName,
            version,
            method
        )
        val idMap = HashMap<String, Any?>().apply {
            putAllRuntimeParams(this);
            remove(PARAM_LOAD_BY_REFRESH);
        }

        return CacheKeyGenerateUtil.getCacheFileId(
            idParams,
            idMap,
        );
    }

    fun hasChildPageCache(): Boolean {
        val cacheFileId = CacheKeyGenerateUtil.getChildPageCacheFileId(
            apiName,
            paramsFunc?.invoke()
        );

        return CacheRepository.get().cacheExists(cacheFileId);
    }
}
