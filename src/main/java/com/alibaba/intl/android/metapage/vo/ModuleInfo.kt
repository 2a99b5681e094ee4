/*
 * Holds one page module parsed from JSON, with its raw data string parsed lazily into jsonData,
 * and every property helper reads from that object's opData. During construction the class
 * derives, in declaration order, the list-view flag, an optional header item (a nested
 * ListHeaderCell module), the module name and the tab models. getRequest and getAsyncRequest wrap
 * opData settings into MtopRequest objects whose lambdas read JSON and runtime params when they
 * run. The companion functions unpack responses shaped around "entity" and "list", and the
 * extension functions read server-rendered content under opData.metaData.
 */
package com.alibaba.intl.android.metapage.vo

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.jayway.jsonpath.JsonPath

import com.alibaba.intl.android.metapage.repository.PageRepository
@Suppress("UNCHECKED_CAST")
data class ModuleInfo @JSONCreator constructor(
    @JSONField(name = "id") val id: String?,
    @JSONField(name = "type") private val type: String?,
    @JSONField(name = "data") val data: String?,
    @JSONField(name = "events") val events: List<EventModel>?,
    @JSONField(name = "traceArgs") val traceArgs: Map<String, String>?,
    @JSONField(name = "freeBlockTemplateName") val freeBlockTemplateName: String?,
    @JSONField(name = "modulePerLine") val modulePerLine: Int?,
    @JSONField(name = "groupId") val groupId: String? = null,
    @JSONField(name = "layout") private val layout: String? = null
) {
    /**
     * Parsed on first access and then shared by every property reader, so isListView, headerItem
     * and tabData all use one parse during construction.
     */
    val jsonData: JSONObject? by lazy {
        JSON.parseObject(data)
    }
    val paramsByServer: MutableMap<String, Any> = hashMapOf()
    val isListView = getBooleanProperty("listView", false)
    /**
     * Set only when opData has listHeader. The clone shares this module's data and uses id as its
     * groupId. Its layout is null, so its getType() returns "ListHeaderCell" and its own
     * headerItem is null, which stops endless nesting. For example, a module with id "m1" gets a
     * header module of type ListHeaderCell in group "m1".
     */
    val headerItem: ItemInfo? = getProperty("listHeader")?.let {
        if (getType() == "ListHeaderCell") {
            null
        } else {
            ItemInfo(ModuleInfo(
                null,
                "ListHeaderCell",
                data,
                null,
                null,
                null,
                null,
                id
            ), null)
        }
    }
    /**
     * "Foo_bar" gives "Foo", and a name without an underscore is kept whole. A null template name
     * falls back to id.
     */
    val moduleName = freeBlockTemplateName?.substringBefore("_") ?: id

    /**
     * Does nothing outside list views. Page size is stored under both key spellings (default 10)
     * unless the param JSON already set it. The paging keys are always overwritten with "$.name"
     * strings, not values.
     */
    private fun addRequestParamPath(data: MutableMap<String, Any?>) {
        if (!isListView) {
            return
        }
        if (!data.containsKey("page_size")) {
            data["page_size"] = getIntProperty("pageSize", 10)
        }
        if (!data.containsKey("pageSize")) {
            data["pageSize"] = getIntProperty("pageSize", 10)
        }
        data["pageIndex"] = "$.pageIndex"
        data["current_page"] = "$.current_page"
        data["currentPage"] = "$.currentPage"
        data["loadByRefresh"] = "$.loadByRefresh"
    }

    /**
     * Returns null when opData has no apiName. The lambdas read opData and runtimeParams each time
     * they run, not when the request is built.
     */
    fun getRequest(runtimeParams: Map<String, Any?>?): MtopRequest? {
        return getProperty("apiName")?.let {
            MtopRequest(
                apiName = it,
                paramsFunc = {
                    getProperty("param")?.let { jsonString ->
                        JSON.parseObject(jsonString)?.innerMap?.let { data ->
                            addRequestParamPath(data)
                            // data is the parsed object's own innerMap, so the paging keys added
                            // above are part of the returned params.
                            data
                        }
                    }
                },
                userIdFunc = {
                    getProperty("userIdParam")?.let { userIdPath ->
                        kotlin.runCatching {
                            // Any failure, such as a bad path or missing runtimeParams, gives a
                            // null user id instead of an exception.
                            JsonPath.read<String>(runtimeParams, userIdPath)
                        }.getOrNull()
                    }
                },
                cacheMapFunc = {
                    getProperty("floorCacheKey")?.let JsonString@{ jsonString ->
                        // entries read before a failure are kept
                        val cacheKey = LinkedHashMap<String, Any?>()
                        // floorCacheKey maps each cache key to a JsonPath into runtimeParams. For
                        // example, {"cat":"$.catId"} with runtimeParams {catId=5} gives {cat=5}. A
                        // non-string path or a failed read stops the loop. LinkedHashMap keeps the
                        // keys in JSON order.
                        kotlin.runCatching {
                            JSON.parseObject(jsonString).let MapData@{ paramMap ->
                                paramMap.entries.associateByTo(cacheKey, { it.key }, {
                                    JsonPath.read<Any?>(runtimeParams, it.value as String)
                                })
                            }
                        }
                        cacheKey
                    }
                },
                version = getProperty("version"),
                method = getProperty("method"),
                dataTransfer = getProperty("dataTransformScript")
            )
        }
    }

    /**
     * Same shape as getRequest but reads the async-prefixed keys, and no paging params are added,
     * even for list views.
     */
    fun getAsyncRequest(runtimeParams: Map<String, Any?>?): MtopRequest? {
        return getProperty("asyncApiName")?.let {
            MtopRequest(
                apiName = it,
                paramsFunc = {
                    getProperty("asyncParam")?.let { jsonString ->
                        JSON.parseObject(jsonString)?.innerMap
                    }
                },
                userIdFunc = {
                    getProperty("asyncUserIdParam")?.let { userIdPath ->
                        kotlin.runCatching {
                            JsonPath.read<String>(runtimeParams, userIdPath)
                        }.getOrNull()
                    }
                },
                cacheMapFunc = {
                    getProperty("asyncFloorCacheKey")?.let JsonString@{ jsonString ->
                        // entries read before a failure are kept
                        val cacheKey = LinkedHashMap<String, Any?>()
                        kotlin.runCatching {
                            JSON.parseObject(jsonString).let MapData@{ paramMap ->
                                paramMap.entries.associateByTo(cacheKey, { it.key }, {
                                    JsonPath.read<Any?>(runtimeParams, it.value as String)
                                })
                            }
                        }
                        cacheKey
                    }
                },
                version = getProperty("asyncVersion"),
                method = getProperty("asyncMethod"),
                dataTransfer = getProperty("asyncDataTransformScript")
            )
        }
    }

    /**
     * The checks run in order. A layout of "tab" or "tagFilter" wins as is. A "Native" layout maps
     * the known template names (for example MetaPage_Tag gives "tagFilter") and otherwise returns
     * the template name, which may be null. Any other layout falls back to type.
     */
    fun getType(): String? {
        if (layout == "tab" || layout == "tagFilter") {
            return layout
        }
        if (layout == "Native" && freeBlockTemplateName == "MetaPage_Tab") {
            return "tab"
        }
        if (layout == "Native" && freeBlockTemplateName == "MetaPage_Tag") {
            return "tagFilter"
        }
        if (layout == "Native" && freeBlockTemplateName == "MetaPage_TAG_NEW") {
            return "tagFilterNew"
        }
        if (layout == "Native" && freeBlockTemplateName == "Ministie_Product_Promotion") {
            return "productPromotion"
        }
        if (layout == "Native") {
            return freeBlockTemplateName
        }

        return type
    }

    /**
     * Built only when getType() is "tab", from data.moduleList. Each entry needs
     * events[0].request.param, and an entry missing any of these is logged and dropped by
     * mapNotNull. param.page feeds both the TabModel and its PageInfo.
     */
    val tabData: List<TabModel>? = if ("tab" == getType()) {
        jsonData
    } else {
        null
    }?. getJSONArray("moduleList")?.let { moduleList ->
        moduleList.mapNotNull { pageEntity ->
            kotlin.runCatching {
                val page = pageEntity as JSONObject
                val event =
                    page.getJSONArray("events").get(0) as JSONObject
                val request = event.get("request") as JSONObject
                val param = request.getJSONObject("param")
                val page1 = param.getString("page")
                val title = page.getJSONObject("data")?.getString("title")
                TabModel(page1, title, null, null, PageInfo(
                    param.getString("page"),
                    param.getString("pageId"),
                    param,
                    null,
                    true,
                    request.getString("api")
                ))
            }.onFailure {
                it.printStackTrace()
            }.getOrNull()
        }
    }

    companion object {
        const val RESP_FIELD_LIST = "list"
        const val RESP_FIELD_ENTITY = "entity"

        /**
         * An entity object is returned as is, and an entity array is wrapped as {"list": array}.
         * Anything else gives null.
         */
        fun parseModuleResult(result: JSONObject?): JSONObject? {
            if (result == null) {
                return null
            }
            result.get(RESP_FIELD_ENTITY).let {
                if (it is JSONObject) {
                    return it
                } else if (it is JSONArray) {
                    return JSONObject().apply {
                        this[RESP_FIELD_LIST] = it
                    }
                }
            }
            return null
        }

        fun parseModuleHeaderResult(result: JSONObject?): JSONObject? {
            if (result == null) {
                return null
            }
            // Any failure reading entity as an object gives null instead of an exception.
            val entity = kotlin.runCatching {
                result.getJSONObject(RESP_FIELD_ENTITY)
            }.getOrNull() ?: return null
            return entity.getJSONObject("listHeaderView")
        }

        /**
         * Looks in this order: top-level list, entity as an array, then entity.list. Empty arrays
         * give null, and an empty top-level list returns null at once without checking entity.
         */
        fun parseModuleListResult(result: JSONObject?): JSONArray? {
            if (result == null) {
                return null
            }
            result.get(RESP_FIELD_LIST).let {
                if (it is JSONArray) {
                    return it.takeIf { it.size > 0 }
                }
            }
            result.get(RESP_FIELD_ENTITY).let {
                if (it is JSONArray) {
                    return it.takeIf { it.size > 0 }
                } else if (it is JSONObject) {
                    return it.get(RESP_FIELD_LIST).let { list ->
                        if (list is JSONArray) {
                            list.takeIf { it.size > 0 }
                        } else {
                            null
                        }
                    }
                }
            }
            return null
        }

        /**
         * Only an array under entity counts as a valid tab result.
         */
        fun validTabModuleResult(result: JSONObject?): Boolean {
            if (result == null) {
                return false
            }
            return result.get(RESP_FIELD_ENTITY) is JSONArray
        }
    }
}

/**
 * A module counts as dynamic if it has an apiName to fetch or already carries server content.
 */
fun ModuleInfo.isDynamic(): Boolean {
    return getProperty("apiName") != null || hasContent();
}

/**
 * Content means a hsf-result object under opData.metaData. Any read failure gives false.
 */
fun ModuleInfo.hasContent(): Boolean {
    return kotlin.runCatching {
        getJSONObjectProperty("metaData")?.getJSONObject("hsf-result") != null
    }.getOrDefault(false);
}

/**
 * True only when firstPageInFloor is exactly true.
 */
fun ModuleInfo.isFirstPageBySsr(): Boolean {
    return kotlin.runCatching {
        getJSONObjectProperty("metaData")?.getJSONObject("hsf-result")
            ?.getBoolean("firstPageInFloor") == true;
    }.getOrDefault(false);
}

fun ModuleInfo.getContentData(): JSONObject? {
    return kotlin.runCatching {
        getJSONObjectProperty("metaData")?.getJSONObject("hsf-result")?.getJSONObject("data");
    }.getOrNull();
}

fun ModuleInfo.getContentResultCode(): String? {
    return kotlin.runCatching {
        getJSONObjectProperty("metaData")?.getJSONObject("hsf-result")?.getString("code");
    }.getOrNull();
}

/**
 * A missing success flag, or even a missing hsf-result, yields true, since null != false. Only an
 * explicit false or a read failure gives false.
 */
fun ModuleInfo.isContentSuccess(): Boolean {
    return kotlin.runCatching {
        getJSONObjectProperty("metaData")?.getJSONObject("hsf-result")?.getBoolean("success") != false;
    }.getOrDefault(false);
}

fun ModuleInfo.getContentResultMsg(): String? {
    return kotlin.runCatching {
        getJSONObjectProperty("metaData")?.getJSONObject("hsf-result")?.getString("msg");
    }.getOrNull();
}

/**
 * subPageData is parsed with the parent page's env, and any failure gives null.
 */
fun ModuleInfo.getSubPageLayout(parentPageInfo: PageInfo, runtimeParams: Map<String, Any?>?): PageLayoutModel? {
    return kotlin.runCatching {
        getJSONObjectProperty("metaData")?.getJSONObject("subPageData")?.let { subPageLayoutData ->
            PageRepository.parseMetaPageLayout(subPageLayoutData, parentPageInfo.env);
        };
    }.getOrNull();
}

/**
 * All property helpers read from data.opData and give null when data or opData is absent.
 */
fun ModuleInfo.getProperty(key: String): String? {
    return jsonData?.getJSONObject("opData")?.getString(key)
}

fun ModuleInfo.getJSONObjectProperty(key: String): JSONObject? {
    return jsonData?.getJSONObject("opData")?.getJSONObject(key);
}

/**
 * Only "true" or "1" count as true, so "yes" gives false. A missing key gives the default.
 */
fun ModuleInfo.getBooleanProperty(key: String, defaultValue: Boolean): Boolean {
    val value = getProperty(key) ?: return defaultValue;
    return "true" == value || "1" == value;
}

/**
 * "12" gives 12, while "abc" or a missing key gives defaultValue.
 */
fun ModuleInfo.getIntProperty(key: String, defaultValue: Int): Int {
    val value = getProperty(key) ?: return defaultValue;
    return runCatching {
        value.toInt();
    }.getOrNull() ?: defaultValue;
}

/**
 * Reads the ignoreFloor flag, which is false when the key is missing.
 */
fun ModuleInfo.isIgnoreForShownFinish(): Boolean {
    return getBooleanProperty("ignoreFloor", false)
}
