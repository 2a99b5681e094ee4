/*
 * Tracks a paged load-more walk over the page body's modules. A cursor index picks the current
 * module, a page index tracks the page reached within it, and an optional override module takes
 * priority over the list. Callers advance with nextModule, read currentModule, and may install an
 * override with setLoadMoreAction. Once the override is used or the list runs out, the cursor is
 * parked at Int.MAX_VALUE so no list module is returned.
 */
package com.alibaba.intl.android.metapage.vo

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

data class LoadMoreReqContext(val pageReqContext: PageReqContext, val pageDataModel: PageDataModel) {
    var currentPageIndex: Int = -1
    private var currentModuleIndex: Int = -1
    var loadMoreModule: ModuleInfo? = null

    fun currentModule(): ModuleInfo? {
        return loadMoreModule ?: if (currentModuleIndex in 0 until Int.MAX_VALUE)
            pageDataModel.layoutModel.body?.moduleList?.get(currentModuleIndex)
        else
            null
    }

    fun nextModule(): Boolean {
        return try {
            // An installed override ends the walk: it is cleared and false returned instead of
            // resuming the list.
            if (loadMoreModule != null) {
                loadMoreModule = null
                currentModuleIndex = Int.MAX_VALUE
                return false
            }
            // Before the first module: pick the first list view; afterwards: pick the next module after the current one
            pageDataModel.layoutModel.body?.moduleList?.filterIndexed { index, it ->
                (currentModuleIndex < 0 && it.isListView) || (currentModuleIndex in 0 until index)
            }?.firstOrNull()?.let { next ->
                currentModuleIndex = pageDataModel.layoutModel.body?.moduleList?.indexOf(next) ?: -1
                // Set one below the configured start, so startPageIndex 3 gives 2, and a missing
                // or negative value gives -1.
                currentPageIndex = (next.getIntProperty("startPageIndex", 0).coerceAtLeast(0) - 1)
                true
            } ?: run {
                // Nothing follows: the list is used up.
                currentModuleIndex = Int.MAX_VALUE
                false
            }
        } catch (th: Throwable) {
            // Any failure while scanning ends the walk instead of propagating.
            currentModuleIndex = Int.MAX_VALUE
            false
        }
    }

    fun setLoadMoreAction(moduleInfo: ModuleInfo, load_more: JSONObject?) {
        // With no "api" string the override becomes null. Otherwise the copy's opData gets the api
        // name, param and listView flag, either merged into existing opData or newly created, and
        // the copy takes the module id as groupId and drops layout.
        loadMoreModule = load_more?.getString("api")?.let { api_name ->
            moduleInfo.let {
                val newData = (JSON.parseObject(it.data) ?: JSONObject()).apply {
                    getJSONObject("opData")?.apply {
                        put("apiName", api_name)
                        put("param", load_more.getJSONObject("param"))
                        put("listView", "true")
                    } ?: put("opData", JSONObject().apply {
                        put("apiName", api_name)
                        put("param", load_more.getJSONObject("param"))
                        put("listView", "true")
                    })
                }
                it.copy(
                    data = newData.toJSONString(),
                    groupId = it.id,
                    layout = null
                )
            }
        }
    }
}
