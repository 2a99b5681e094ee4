/*
 * Models one Mtop API request and runs it as a cached network resource exposed as LiveData.
 * Parameters, user id and cache info come from functions invoked on demand: userId and cacheMap
 * are kept once non-null, while requestParams calls paramsFunc on every access. The same data
 * yields several cache-file ids (getID, assetFileId, child-page and custom keys). call() ties
 * these together: loadFromCache tries those ids in turn, createCall runs execute() and then the
 * optional script step dataTransform(), and saveCallResult writes or deletes the cache. execute()
 * and dataTransform() both report timing through a tracking event and a log line.
 */
package com.alibaba.intl.android.metapage.vo

import com.alibaba.fastjson.JSON
import com.alibaba.intl.android.metapage.repository.CacheRepository
import com.alibaba.intl.android.metapage.util.CacheKeyGenerateUtil
import com.alibaba.intl.android.network.extras.DefaultParamsUtil
import com.jayway.jsonpath.JsonPath
import java.util.Objects

import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.support.util.LogUtil
import android.alibaba.track.base.BusinessTrackInterface
import android.content.Context
import android.nirvana.core.cache.DiskManager
import android.nirvana.core.cache.utils.IOUtils
import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.metapage.jscore.JSRuntimeManager
import com.alibaba.intl.android.metapage.util.ApiErrorResponse
import com.alibaba.intl.android.metapage.util.ApiResponse
import com.alibaba.intl.android.metapage.util.ApiSuccessResponse
import com.alibaba.intl.android.metapage.util.CachePolicy
import com.alibaba.intl.android.metapage.util.NetworkDelegate.INetworkDelegate
import com.alibaba.intl.android.metapage.util.NetworkDelegate.IRefreshDelegateResponse
import com.alibaba.intl.android.metapage.util.NetworkResource
import com.alibaba.intl.android.mtop.MtopClient
import com.alibaba.intl.android.mtop.MtopException
import com.alibaba.intl.android.mtop.MtopRequestWrapper
import com.alibaba.intl.android.mtop.MtopResponseWrapper
import java.io.FileInputStream
import java.io.InputStream
import java.util.Locale
import kotlin.text.Charsets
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
    val paramsFunc: (() -> Map<String, Any?>?)?,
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
        /**
         * Removed from the id map in getID and in assetFileId, so a refresh flag never changes
         * which cache file a request maps to.
         */
        const val PARAM_LOAD_BY_REFRESH = "loadByRefresh"
        /**
         * Removed only in getID; assetFileId keeps it if requestParams contains it.
         */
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
            // A null expression map gives null. A LinkedHashMap keeps the expression order.
            // Example: {"id": "$.itemId"} with runtime {"itemId": 5} gives {"id": 5}.
            return paramExpressions?.let { expression ->
                LinkedHashMap<String, Any?>().apply {
                    expression.forEach {
                        val key = it.key;
                        val value = it.value;
                        // The test uses the value's string form, so any value whose toString
                        // starts with "$." is treated as a JsonPath.
                        if (value?.toString()?.startsWith("$.") == true) {
                            try {
                                put(key, JsonPath.read<Any?>(runtimeParams, value.toString()));
                            } catch (throwable: Throwable) {
                                // The key is kept with null when the path can't be resolved, for
                                // example when runtimeParams is null or lacks the field. execute
                                // and makeRequestParams later drop null values.
                                put(key, null)
                            }
                        } else if ("gatewayParams" == key && value == null) {
                            // A gatewayParams key with a null value is filled with all runtime
                            // params as a JSON string, minus the removed keys. Example: runtime
                            // {"a":1,"sdkVersion":"x"} gives "{\"a\":1}".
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
                    // Strips the same keys from the top-level result, so they are removed even
                    // when the expressions name them.
                    removeUnusedParams(this);
                }
            }
        }

        /**
         * Mutates the given map in place and does nothing for null.
         */
        private fun removeUnusedParams(requestParams: MutableMap<String, Any?>?) {
            requestParams?.also {
                it.remove("skeletonPath");
                it.remove("enablePageInfoCache");
                it.remove("sdkVersion");
            }
        }

        /**
         * A null path gives null, and any failure to read the path is turned into null by
         * runCatching instead of being thrown.
         */
        fun loadUserId(userIdParam: String?, runtimeParams: Map<String, Any?>?): String? {
            return runCatching {
                userIdParam?.let {
                    JsonPath.read<String>(runtimeParams, it);
                }
            }.getOrNull()
        }
    }

    /**
     * 用户 ID，作为缓存 ID 的组成部分
     */
    val userId get() = cachedUserId ?: run {
        // The value is stored only when non-null, so a null result makes the next access call
        // userIdFunc again.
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
        // Stored only when non-null, like userId, so a null result is fetched again on the next
        // access.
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

    /**
     * These are declared in the body, not the constructor, so data-class equals, hashCode and copy
     * ignore them, and a copy starts with both empty.
     */
    private var cachedCacheMap: Map<String, Any?>? = null;
    private var cachedUserId: String? = null;


    /**
     * The key combines apiName, version, method and userId with the simplified default params and
     * the raw request params. So a different user or different defaults gives a different cache
     * file.
     */
    override fun getID(): String {
        val idParams = arrayOf(
            apiName,
            version,
            method,
            userId
        );

        val idMap = HashMap<String, Any?>().apply {
            putAll(DefaultParamsUtil.geSimplifyDefaultParams())
            // Added after the defaults, so a request param overrides a default param with the same
            // name.
            putAllRuntimeParams(this);
            remove(PARAM_LOAD_BY_REFRESH);
            remove(PARAM_DEVICE_LEVEL);
        }

        val id = CacheKeyGenerateUtil.getCacheFileId(
            idParams,
            idMap,
        );

        return id;
    }

    /**
     * Copies the unresolved expressions from requestParams, so "$." paths enter the ids as literal
     * text, not as runtime values. A gatewayParams value is parsed as JSON and its nested
     * loadByRefresh is removed before it is written back as a string. A null value stays null.
     */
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

    /**
     * Leaves out userId and the default params, so the bundled asset name is the same for every
     * user. Only loadByRefresh is removed here.
     */
    val assetFileId: String get() {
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

    /**
     * Uses the same child-page id that loadFromCache tries first under policies other than
     * CACHE_ENABLE_BY_NETWORK. A null paramsFunc passes null params.
     */
    fun hasChildPageCache(): Boolean {
        val cacheFileId = CacheKeyGenerateUtil.getChildPageCacheFileId(
            apiName,
            paramsFunc?.invoke()
        );

        return CacheRepository.get().cacheExists(cacheFileId);
    }
}

/**
 * Builds an anonymous NetworkResource from this request. id and policy go straight to it, and
 * transform turns each Resource into the LiveData value.
 */
internal fun <T> MtopRequest.call(
    id: String?,
    context: Context,
    policy: CachePolicy,
    runtimeParams: Map<String, Any?>?,
    floorName: String?,
    pageName: String?,
    opData: JSONObject?,
    traceArgs: Map<String, String>?,
    transform: (Resource<Source<JSONObject>>) -> T
): LiveData<T> {
    // Inside the object expression, this means the NetworkResource, so the request is captured
    // here first.
    val self = this
    return object: NetworkResource<T>(id, policy, transform) {
        override fun loadFromCache(cachePolicy: CachePolicy): JSONObject? {
            // The custom key from cacheMap and opData is checked first. If its file exists, it
            // wins over every other lookup, whatever the policy.
            val key = CacheKeyGenerateUtil.getCacheFileIdByCustom(self.apiName, self.cacheMap, opData)
            if (key != null) {
                val cacheResponse = CacheRepository.get().readFileCache(key)
                if (cacheResponse != null) return cacheResponse
            }
            // Fallback order is child-page file, then the getID file, then the bundled asset.
            // Under CACHE_ENABLE_BY_NETWORK only the getID file is tried.
            val cacheResponse = if (cachePolicy != CachePolicy.CACHE_ENABLE_BY_NETWORK) {
                val id = CacheKeyGenerateUtil.getChildPageCacheFileId(self.apiName, self.requestParams)
                CacheRepository.get().readFileCache(id) ?:
                    CacheRepository.get().readFileCache(self.getID()) ?:
                        CacheRepository.get().readAssetsCache(context, self.assetFileId)
            } else {
                CacheRepository.get().readFileCache(self.getID())
            }
            return cacheResponse
        }

        override fun createCall(): ApiResponse {
            // The script transform runs only when dataTransfer is non-empty; otherwise the raw
            // Mtop response is returned.
            val response = self.execute(traceArgs, runtimeParams)
            return if (TextUtils.isEmpty(self.dataTransfer)) response else self.dataTransform(context, response, runtimeParams, opData, traceArgs)
        }

        override fun createDelegateCall(delegateListener: INetworkDelegate, refreshResponse: IRefreshDelegateResponse): Boolean {
            // The map starts with the resolved request params, with null and empty strings
            // dropped. Non-null runtime params then overwrite keys of the same name, and floorName
            // and pageName are added last. The delegate's boolean is returned as is.
            val params = mutableMapOf<String, Any>().apply {
                putAll(self.makeRequestParams(runtimeParams))
                runtimeParams?.forEach {
                    val value = it.value
                    if (value!=null)
                        put(it.key, value)
                }
                floorName?.let { put("floorName", it) }
                pageName?.let { put("pageName", it) }
            }
            return delegateListener.shouldHandleApi(self.apiName, params, refreshResponse)
        }

        /**
         * A non-null item is written under the custom key if one exists, else under getID. A null
         * item deletes only the getID file, not a custom-key file.
         */
        override fun saveCallResult(item: JSONObject?) {
            if (item != null) {
                val key = CacheKeyGenerateUtil.getCacheFileIdByCustom(self.apiName, self.cacheMap, opData) ?: self.getID()
                CacheRepository.get().writeCache(key, item)
            } else {
                CacheRepository.get().deleteCache(self.getID())
            }
        }
    }.asLiveData()
}

/**
 * Reads a cached JSON object from the data cache directory, or null if it is missing or unreadable.
 */
private fun CacheRepository.readFileCache(key: String?): JSONObject? {
    var stream: FileInputStream? = null
    return try {
        // A missing file or any read or parse error returns null through the catch. The finally
        // closes the stream on both paths.
        stream = FileInputStream(DiskManager.getInstance().getFile(DATA_CACHE, key))
        val bytes = ByteArray(stream.available())
        stream.read(bytes)
        JSON.parseObject(String(bytes, Charsets.UTF_8), JSONObject::class.java)
    } catch (e: Throwable) {
        null
    } finally {
        IOUtils.closeStream(stream)
    }
}

/**
 * Reads a bundled JSON object from the "meta_page_cache" assets folder, or null if it is missing or unreadable.
 */
private fun CacheRepository.readAssetsCache(context: Context, assetFileId: String?): JSONObject? {
    var stream: InputStream? = null
    return try {
        // Looks up the file by assetFileId inside the meta_page_cache assets folder; a missing
        // asset returns null through the catch.
        stream = context.assets.open("meta_page_cache/$assetFileId")
        JSON.parseObject(IOUtils.inputStream2String(stream), JSONObject::class.java)
    } catch (e: Throwable) {
        null
    } finally {
        IOUtils.closeStream(stream)
    }
}

private fun MtopRequest.dataTransform(
    context: Context,
    response: ApiResponse,
    runtimeParams: Map<String, Any?>?,
    opData: JSONObject?,
    traceArgs: Map<String, String>?
): ApiResponse {
    // The original response is returned unchanged when no JS runtime is available, when the call
    // failed, or when the body is null.
    val runtime = JSRuntimeManager.getInstance().getRuntime(context, false) ?: return response
    if (response !is ApiSuccessResponse || response.body == null) return response
    var result = response
    LogUtil.i("MetaPageRequest", "dataTransform ${apiName} start")
    val start = SystemClock.elapsedRealtime()
    val args = hashMapOf<String, String?>().apply {
        traceArgs?.let { putAll(it) }
    }
    try {
        args["runtime"] = runtime.type
        // The script gets the dataTransfer source, the response body, the runtime params (or
        // null), opData and the raw request params. A non-null JSON result replaces the response;
        // a null result or any exception keeps the original.
        JSON.parseObject(
            runtime.executeScript(
                dataTransfer!!,
                response.body!!,
                runtimeParams?.let { JSONObject(it) },
                opData,
                JSONObject(requestParams)
            )
        )?.let {
            args["result"] = "1"
            result = ApiSuccessResponse(it)
        } ?: let {
            args["result"] = "0"
        }
    } catch (e: Throwable) {
        args["result"] = "0"
        args["error"] = e.message
    } finally {
        // The finally sends the DataTransformer event on every path, with result "1" or "0", any
        // error message and the elapsed milliseconds.
        BusinessTrackInterface.getInstance().onClickEvent(
            UTPageTrackInfo("MetaPage"),
            "DataTransformer",
            null,
            args.apply { this["time"] = (SystemClock.elapsedRealtime() - start).toString() },
            false
        )
        LogUtil.i("MetaPageRequest", "dataTransform ${apiName} cost ${SystemClock.elapsedRealtime() - start}ms")
    }
    return result
}

/**
 * Builds the wrapper, with "1.0" and "POST" when version or method is null. Resolved params are
 * added and userId becomes the user info, then the request is sent with MtopClient.syncRequest.
 * Both success and exception paths return an ApiResponse.
 */
private fun MtopRequest.execute(
    traceArgs: Map<String, String>?,
    runtimeParams: Map<String, Any?>?
): ApiResponse {
    LogUtil.i("MetaPageRequest", "MtopRequest ${apiName} start")
    val start = SystemClock.elapsedRealtime()
    val args = hashMapOf<String, Any?>().apply {
        traceArgs?.let { putAll(it) }
        this["apiName"] = apiName
    }
    try {
        val request = MtopRequestWrapper.build(apiName, version ?: "1.0", method ?: "POST").apply {
            setPageName(traceArgs?.get("page"))
            MtopRequest.loadParams(this@execute.requestParams, runtimeParams)?.forEach {
                val value = it.value
                // Null values and empty strings are skipped; any other value type is added as is.
                if (value == null || (value is String && TextUtils.isEmpty(value))) return@forEach
                addRequestParameters(it.key, value)
            }
            this@execute.userId?.let { setUserInfo(it)}
        }
        val fetchStart = SystemClock.elapsedRealtime()
        val mtopResponse = MtopClient.syncRequest(request, MtopResponseWrapper::class.java)
        // sendTime covers only the syncRequest call, while time also includes building the
        // request.
        args["sendTime"] = (SystemClock.elapsedRealtime() - fetchStart).toString()
        return ApiResponse.create(mtopResponse).also {
            args["result"] = (it is ApiSuccessResponse).toString()
            args["time"] = (SystemClock.elapsedRealtime() - start).toString()
            args["error"] = it.let {
                when(it) {
                    is ApiErrorResponse -> "${it.errorCode}::${it.errorMessage}"
                    else -> null
                }
            }
            // When the statistics object is null, the templated fields become the text "null".
            // serverRT and eagleId stay null and are dropped in the finally.
            mtopResponse.mtopStatisticData.let {
                args["serverRT"] = it?.serverRT
                args["totalTime"] = "${it?.totalTime}"
                args["netTotalTime"] = "${it?.netTotalTime}"
                args["waitExecuteTime"] = "${it?.waitExecuteTime}"
                args["waitCallbackTime"] = "${it?.waitCallbackTime}"
                args["buildParamsTime"] = "${it?.buildParamsTime}"
                args["computeSignTime"] = "${it?.computeSignTime}"
                args["responseParseTime"] = "${it?.responseParseTime}"
                args["requestTime"] = "${it?.requestTime}"
                args["eagleId"] = it?.eagleId
            }
            // Example: a 2048-byte response gives "2.00". A missing byte array gives "-1.00".
            args["responseByte"] = String.format(
                Locale.ENGLISH,
                "%.2f",
                mtopResponse.originResponseByte?.let { it.size / 1024F } ?: -1F
            )
            val postStart = SystemClock.elapsedRealtime()
            args["postTime"] = (SystemClock.elapsedRealtime() - postStart).toString()
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        args["result"] = "false"
        args["time"] = (SystemClock.elapsedRealtime() - start).toString()
        // An MtopException is reported as "errorCode::errorMsg"; any other throwable reports its
        // message.
        args["error"] = e.let {
            when(it) {
                is MtopException -> "${it.errorCode}::${it.errorMsg}"
                else -> e.message
            }
        }
        return ApiResponse.create(e)
    } finally {
        // Runs after either return. Null entries are dropped and the rest are sent as strings.
        BusinessTrackInterface.getInstance().onClickEvent(UTPageTrackInfo("MetaPage"), "MtopRequest", null,
            HashMap<String, String>().apply { args.forEach { (k, v) -> if (v != null) put(k, v.toString()) } }, false)
        // The logged totalTime comes from the Mtop statistics, while the local cost is measured
        // here.
        LogUtil.i("MetaPageRequest", "MtopRequest ${apiName} cost ${args["totalTime"]}ms, srt: ${args["serverRT"]}ms, local cost ${SystemClock.elapsedRealtime() - start}ms")
    }
}

/**
 * 构建成请求参数
 */
private fun MtopRequest.makeRequestParams(runtimeParams: Map<String, Any?>?): Map<String, Any> {
    // Filters the same way as execute: null values and empty strings are dropped, so the map holds
    // only non-null values.
    return mutableMapOf<String, Any>().apply {
        MtopRequest.loadParams(requestParams, runtimeParams)?.forEach {
            if (it.value == null || (it.value is String && TextUtils.isEmpty(it.value as String))) return@forEach
            put(it.key, it.value!!)
        }
    }
}
