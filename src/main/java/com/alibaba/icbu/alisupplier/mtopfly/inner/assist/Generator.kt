/*
 * Turns a recorded group of API calls into one page-prefetch config item, where each call becomes
 * a fetch whose params are rewritten as expressions. buildPagePrefetchConfig walks the calls in
 * order, and buildOneFetch rebuilds each call's params through parseParamsToConfig. Each leaf
 * value is either kept as a constant or traced to a schema query key, an environment getter or an
 * earlier call's response. Query keys found along the way go into one shared list, which is added
 * to the match rule after all fetches are built.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.assist

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.mtopfly.MtopFly
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.config.ConfigDTO
import java.util.Objects

object Generator {
    /**
     * Keys with these names are dropped at any nesting depth of the generated params.
     */
    private val ignoreParamList = listOf<String>(
        "versionCode", "currency", "timeZone", "appCountry", "displayWidth", "deviceLevel",
        "displayHeight", "deviceId", "dpScaling", "countryCode", "localeCode", "language"
    )

    /**
     * A call with no params, or without this key path, makes the result false.
     */
    private fun allReqParaSame(keyPath: List<String>, value: String, apiGroup: ApiGroup): Boolean {
        for (api in apiGroup.apiList) {
            // Walks the key path through nested JSONObjects; a missing key or a non-object step
            // yields null.
            val param = keyPath.fold(api.params as Any?) { json, key -> (json as? JSONObject)?.get(key) }
            if (param?.toString() != value) return false
        }
        return true
    }

    private fun isConstKey(keyPath: List<String>, value: String, apiGroup: ApiGroup): Boolean {
        // An empty value is always treated as constant, before any other check.
        if (value == "") return true

        // 如果不是所有的请求，对应key都是相等的，那就不是const key
        if (!allReqParaSame(keyPath, value, apiGroup)) return false

        // 有些const不能用的，比如ID，我们做几个简单的排除
        if (keyPath.last().contains("Id")) return false

        return true
    }

    /**
     * Sources are tried in a fixed priority: query value, then environment getter, then earlier
     * response, then constant.
     */
    private fun makeParamExpression(value: String, apiGroup: ApiGroup, apiInfo: ApiInfo): ParamValue {
        // If a parameter can be obtained from the sharedDataQuery, it is preferentially obtained from the query
        apiGroup.queryVKMap[value]?.let {
            return ParamValue(ParamValueType.SCHEMA_QUERY, it)
        }
        // Fetch from defined env, e.g. language locale etc.
        MtopFly.bridge?.customParamGetterMap?.entries?.find {
            // Compares each getter's current value to the string, and the first match wins.
            it.value.get() == value
        }?.let {
            return ParamValue(ParamValueType.ENVIRONMENT, it.key)
        }
        // Fetch from previous api results
        for ((index, api) in apiGroup.apiList.withIndex()) {
            // Only other calls that started no later than this one are searched, so a fetch never
            // refers to itself or to a later-started call.
            if (api == apiInfo || api.startTime > apiInfo.startTime) continue
            val result = api.result ?: continue

            val findPath = findPathInJson(result, value)
            if (findPath.isNotEmpty()) {
                // For example, the second call in group "shop" holding the value at data.id gives
                // "shop_2::data.id".
                return ParamValue(ParamValueType.API_RESPONSE, buildFetchId(apiGroup, index) +
                        "::$findPath")
            }
        }
        // Const string
        return ParamValue(ParamValueType.CONST_STRING, value)
    }

    /**
     * Searches depth first and returns the dotted path of the first scalar whose string form
     * equals the target, or "" if there is none; array indices become path segments, as in
     * items.0.id.
     */
    private fun findPathInJson(json: Any, valueToFind: String, currentPath: String = ""): String {
        when (json) {
            is JSONObject -> for ((k, v) in json) {
                val newPath = if (currentPath.isEmpty()) k else "$currentPath.$k"
                val result = findPathInJson(v, valueToFind, newPath)
                if (result.isNotEmpty()) {
                    return result
                }
            }
            is JSONArray -> for ((i, v) in json.withIndex()) {
                val newPath = "$currentPath.$i"
                val result = findPathInJson(v, valueToFind, newPath)
                if (result.isNotEmpty()) {
                    return result
                }
            }
            else -> {
                if (Objects.toString(json, null) == valueToFind) {
                    return currentPath
                }
            }
        }

        return ""
    }

    private fun parseParamsToConfig(param: JSONObject, outJson: JSONObject, outNeedQueryList: MutableList<String>,
        apiGroup: ApiGroup, apiInfo: ApiInfo, parentPath: List<String> = emptyList()) {

        for ((key, value) in param) {
            if (ignoreParamList.contains(key)) continue

            // Nested objects are rebuilt recursively under the same key, and the key path is
            // extended so constant checks compare the full path across calls.
            if (value is JSONObject) {
                val fathchJson = JSONObject()
                outJson[key] = fathchJson
                parseParamsToConfig(value, fathchJson, outNeedQueryList, apiGroup, apiInfo, parentPath + key)
                continue
            }

            // A null value becomes "", which isConstKey always treats as constant.
            val strValue = value?.toString() ?: ""
            val p = if (isConstKey(parentPath + key, strValue, apiGroup)) {
                ParamValue(ParamValueType.CONST_STRING, strValue)
            } else {
                makeParamExpression(strValue, apiGroup, apiInfo)
            }

            // Query keys are collected so the caller can require them in the match rule.
            if (p.type == ParamValueType.SCHEMA_QUERY) {
                outNeedQueryList.add(p.value)
            }

            outJson[key] = p.toString()
        }
    }

    private fun buildFetchId(apiGroup: ApiGroup, apiIndex: Int): String {
        // IDs are 1-based, so index 0 in group "shop" gives "shop_1".
        return "${apiGroup.simpleName}_${apiIndex + 1}"
    }

    private fun buildOneFetch(apiInfo: ApiInfo, apiGroup: ApiGroup, index: Int, needQueryList: MutableList<String>): ConfigDTO.Item.FetchDTO {
        val fetch = ConfigDTO.Item.FetchDTO().apply {
            this.id = buildFetchId(apiGroup, index)
            this.params = JSONObject()
        }

        val params = apiInfo.params
        if (params != null) {
            parseParamsToConfig(params, fetch.params, needQueryList, apiGroup, apiInfo)
        }

         // 如果有selfAliId ，且和外面的sid不一样的话，我们就将它知道需要query中，自己组装
        if (apiInfo.headers["x-sid"] != MtopFly.bridge?.customParamGetterMap?.get("sid")?.get()
            && apiGroup.queryVKMap.values.contains("selfAliId")) {
            fetch.params["FUNCTION_PARAM-USER_INFO"] = 
                ParamValue(ParamValueType.SCHEMA_QUERY, "selfAliId").toString()
            needQueryList.add("selfAliId")
        }

        fetch.method = apiInfo.method
        fetch.api = apiInfo.api
        return fetch
    }

    fun buildPagePrefetchConfig(apiGroup: ApiGroup): ConfigDTO.Item {
        val config = ConfigDTO.Item().apply {
            match = ConfigDTO.Item.MatchDTO().apply {
                // The schema is placed unescaped into a regex that matches it as a prefix.
                schema = "^" + apiGroup.pureSchema + ".*"
            }
            match.query = JSONObject()
            fetch = arrayListOf<ConfigDTO.Item.FetchDTO>()
        }

        val needQuerys = mutableListOf<String>()
        // Fetches keep the call order, so index i here matches the ID that API_RESPONSE references
        // point to.
        for ((i, api) in apiGroup.apiList.withIndex()) {
            config.fetch.add(buildOneFetch(api, apiGroup, i, needQuerys))
        }

         // Every collected query key matches any value
        for (k in needQuerys) {
            // A key collected more than once just rewrites the same entry.
            config.match.query!![k] = ".*"
        }

        return config
    }
}
