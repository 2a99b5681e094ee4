/*
 * Wraps one page module as a list item, pairing its ModuleInfo with optionally loaded content, a
 * load error and its position indices. The cell type and event scripts are read from module
 * properties once, when the object is built. getRenderData merges the module's parsed data, the
 * indices, the content and the page parameters into one JSON object for templates, and
 * getTraceArgs builds tracking arguments. Equality and hashing use only moduleInfo and bypassData,
 * so changing content, error or the indices never changes identity.
 */
package com.alibaba.intl.android.metapage.vo

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jayway.jsonpath.JsonPath

data class ItemInfo @JvmOverloads constructor(
    val moduleInfo: ModuleInfo,
    val bypassData: Boolean = false
) {
    @JvmOverloads
    constructor(moduleInfo: ModuleInfo, content: JSONObject?, bypassData: Boolean = false) : this(moduleInfo, bypassData) {
        this.content = content
    }

    /**
     * The setter removes the keys in Constants.LOCAL_RENDER_PROPS from the assigned object itself,
     * so the caller's JSONObject loses them too.
     */
    var content: JSONObject? = null
        set(value) {
            field = value
            if (value != null) {
                // 忽略本地渲染相关参数
                Constants.LOCAL_RENDER_PROPS.forEach { item ->
                    value.remove(item)
                }
            }
        }

    var localTemplateName: String? = null

    var error: Throwable? = null

    val customCellType = getProperty("customCellType")
        ?: getProperty("type")
        ?: moduleInfo.getType()

    val scriptOnHidden = getProperty("onHiddenEventScript")

    val scriptOnShown = getProperty("onShownEventScript")

    val scriptOnTabChanged = getProperty("onTabChange")

    var exposureInfo: ExposureInfo? = null

    // 楼层序号
    var indexInModule = -1

    // 在楼层列表里的序号
    var indexInList = -1

    fun getAsyncRequest(pageInfo: PageInfo): MtopRequest? {
        return moduleInfo.getAsyncRequest(pageInfo.runtimeParams)
    }

    //用于模板运行时期的数据
    fun getRenderData(pageParams: Map<String, *>?): JSONObject? {
        // The data is parsed fresh on each call, so the removals and additions below never touch
        // moduleInfo.data. Content keys are merged after the indices and override them; for
        // example, content {"indexInList":5} replaces the index set just above. pageParams is
        // written last and wins over content.
        val data = JSON.parseObject(moduleInfo.data)

        if (data != null) {
            data.getJSONObject("opData")?.getJSONObject("metaData")?.remove("hsf-result")
            data["indexInModule"] = indexInModule
            data["indexInList"] = indexInList
            content?.apply {
                data.putAll(this)
            }

            if (pageParams != null) {
                val pageParamsJson = JSONObject()
                pageParamsJson.putAll(pageParams)
                data["pageParams"] = pageParamsJson
            }
        }

        return data
    }

    fun getTraceArgs(runtimeParams: Map<String, *>?): Map<String, String> {
        val result: MutableMap<String, String> = LinkedHashMap()
        result["indexInModule"] = indexInModule.toString()
        result["cardPosition"] = indexInModule.toString()
        result["indexInList"] = indexInList.toString()
        result["mp_page_type"] = "MetaPage"
        result["screenTypeName"] = "PHONE"
        // Module traceArgs are merged after the defaults, so they can override keys such as
        // cardPosition.
        moduleInfo.traceArgs?.let {
            result.putAll(it)
        }
        var referrer: String? = null
        try {
            // Any failure in the JsonPath lookup is swallowed, so the referrer key is added only
            // when the read returns a non-null value.
            referrer = JsonPath.read(runtimeParams, "$.referrer")
        } catch (e: Throwable) {
        }
        if (referrer != null) {
            result["referrer"] = referrer!!
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemInfo) return false
        if (moduleInfo != other.moduleInfo) return false
        return bypassData == other.bypassData
    }

    override fun hashCode(): Int {
        var result = moduleInfo.hashCode()
        result = 31 * result + (if (bypassData) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ItemInfo(moduleInfo=$moduleInfo, bypassData=$bypassData)"
    }

}
