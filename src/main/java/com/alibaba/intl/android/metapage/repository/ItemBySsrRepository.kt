/*
 * Builds each page module's item list from that module's SSR content result. loadItemList walks
 * body.moduleList in order and calls buildContentResource for each module. That method checks the
 * result, chooses a builder from the content's shape or the module's type, and may put top data in
 * front. handleDataSource then turns errors and empty first pages into placeholder items. Each
 * list is stored on the PageDataModel, and checkForResponse combines all module results into one
 * page result that goes to the caller's transform. loadMoreItemList uses the same path and keeps
 * only the model's item list.
 */
package com.alibaba.intl.android.metapage.repository

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.metapage.util.LogUtils
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.ModuleInfo
import com.alibaba.intl.android.metapage.vo.PageDataModel
import com.alibaba.intl.android.metapage.vo.PageReqContext
import com.alibaba.intl.android.metapage.vo.Resource
import com.alibaba.intl.android.metapage.vo.Source
import com.alibaba.intl.android.metapage.vo.SourceType
import com.alibaba.intl.android.metapage.vo.Status
import com.alibaba.intl.android.metapage.vo.getContentData
import com.alibaba.intl.android.metapage.vo.getContentResultCode
import com.alibaba.intl.android.metapage.vo.getContentResultMsg
import com.alibaba.intl.android.metapage.vo.hasContent
import com.alibaba.intl.android.metapage.vo.isContentSuccess
import com.alibaba.intl.android.metapage.vo.isFirstPageBySsr
import com.alibaba.intl.android.metapage.vo.isIgnoreForShownFinish
import com.alibaba.intl.android.mtop.MtopException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

class ItemBySsrRepository private constructor() {

    /**
     * A failed content result becomes an error carrying the module's code, or SSR_ERROR when it
     * has none. On success, top-data items (flagged true) come before the built items. When the
     * builder returns null, the data is null, the top data is dropped too, and the status is still
     * success.
     */
    private fun buildContentResource(
        moduleInfo: ModuleInfo,
        topData: List<JSONObject>?
    ): Resource<Source<List<ItemInfo>>> {
        if (!moduleInfo.isContentSuccess()) {
            val code = moduleInfo.getContentResultCode() ?: "SSR_ERROR"
            val message = moduleInfo.getContentResultMsg() ?: ""
            return Resource.error(code, message, null)
        }

        val itemList = buildItemList(moduleInfo, moduleInfo.getContentData(), moduleInfo.isFirstPageBySsr())
        var result: ArrayList<ItemInfo>? = null
        if (itemList != null) {
            result = ArrayList()
            if (topData != null) {
                result.addAll(topData.map { ItemInfo(moduleInfo, it, true) })
            }
            result.addAll(itemList)
        }
        return Resource.success(Source(SourceType.NETWORK, result))
    }

    private fun buildItemList(
        moduleInfo: ModuleInfo,
        jsonObj: JSONObject?,
        firstPage: Boolean
    ): List<ItemInfo>? {
        // Branch order matters. Content with both sharedTemplates and body counts as a full page
        // whatever the module type. After that come list views, then tab modules, and anything
        // else is treated as a single module.
        return when {
            jsonObj != null && jsonObj.containsKey("sharedTemplates") && jsonObj.containsKey("body") ->
                buildItemListForFP(jsonObj)
            moduleInfo.isListView ->
                buildItemListForPage(moduleInfo, jsonObj, firstPage)
            moduleInfo.getType() == "tab" ->
                buildItemListForTab(moduleInfo, jsonObj)
            else ->
                buildItemListForModule(moduleInfo, jsonObj)
        }
    }

    /**
     * Each moduleList entry is re-parsed from its JSON string into a ModuleInfo, giving one item
     * with no data per nested module. A missing body or moduleList gives null.
     */
    private fun buildItemListForFP(jsonObj: JSONObject): List<ItemInfo>? {
        return jsonObj.getJSONObject("body")?.getJSONArray("moduleList")?.map {
            ItemInfo(JSON.parseObject(it.toString(), ModuleInfo::class.java), null)
        }
    }

    private fun buildItemListForModule(
        moduleInfo: ModuleInfo,
        jsonObj: JSONObject?
    ): List<ItemInfo> {
        // Always returns exactly one item, wrapping whatever parseModuleResult returns for the
        // content.
        val itemModel = ModuleInfo.parseModuleResult(jsonObj)
        return listOf(ItemInfo(moduleInfo, itemModel))
    }

    private fun buildItemListForPage(
        moduleInfo: ModuleInfo,
        jsonObj: JSONObject?,
        firstPage: Boolean
    ): List<ItemInfo>? {
        // Entries that are not JSONObjects become items with null data. The list is cast to
        // mutable so the header can be inserted at index 0, and only on a non-empty first page.
        // For example, 3 entries with firstPage true and a header give 4 items, header first. An
        // empty list stays empty with no header.
        return (ModuleInfo.parseModuleListResult(jsonObj)?.map { itemData ->
            ItemInfo(moduleInfo, itemData as? JSONObject)
        } as MutableList<ItemInfo>?)?.let {
            if (it.isNotEmpty() && firstPage) {
                moduleInfo.headerItem?.let { headerItem ->
                    it.add(0, headerItem)
                }
            }
            it
        }
    }

    private fun buildItemListForTab(
        moduleInfo: ModuleInfo,
        jsonObj: JSONObject?
    ): List<ItemInfo>? {
        // Wraps the raw content in one item when it is a valid tab result or when the module's own
        // jsonData has moduleList. Otherwise it returns null, which buildContentResource reports
        // as success with null data.
        if (ModuleInfo.validTabModuleResult(jsonObj) || moduleInfo.jsonData?.containsKey("moduleList") == true) {
            return listOf(ItemInfo(moduleInfo, jsonObj))
        }
        return null
    }

    private fun checkForResponse(
        pageDataModel: PageDataModel,
        listResult: List<Resource<Source<List<ItemInfo>>>>,
        loadAnyThing: AtomicBoolean
    ): Resource<PageDataModel> {
        // When no module counted as loaded, the page fails with the first ERROR result. If there
        // is none, it uses the last result's code and message, for example when every success came
        // from a module ignored for shown-finish. The model is still attached to the error. last()
        // depends on the caller passing a non-empty list.
        return if (!loadAnyThing.get()) {
            val result =
                listResult.find {
                    it.status == Status.ERROR
                } ?: listResult.last()
            Resource.error(
                result.code ?: "",
                result.message ?: "",
                pageDataModel
            )
        } else {
            Resource.success(pageDataModel)
        }
    }

    /**
     * An error keeps its status but gets one placeholder item whose MtopException carries the code
     * and message. A first-page success with null or empty data gets one empty placeholder item,
     * but only if the module has content. Every other case is returned unchanged.
     */
    private fun handleDataSource(
        moduleInfo: ModuleInfo,
        resource: Resource<Source<List<ItemInfo>>>,
        firstPage: Boolean
    ): Resource<Source<List<ItemInfo>>> {
        return when (resource.status) {
            Status.ERROR -> {
                Resource(
                    resource.status,
                    Source(
                        SourceType.NETWORK,
                        listOf(ItemInfo(moduleInfo, null).apply {
                            error = MtopException(resource.code, resource.message, RuntimeException())
                        })
                    ),
                    resource.code,
                    resource.message
                )
            }
            Status.SUCCESS -> {
                if (firstPage) {
                    val itemList = resource.data?.data
                    if (itemList == null || itemList.isEmpty()) {
                        if (moduleInfo.hasContent()) {
                            Resource(
                                resource.status,
                                Source(
                                    SourceType.NETWORK,
                                    listOf(ItemInfo(moduleInfo, null))
                                ),
                                resource.code,
                                resource.message
                            )
                        } else {
                            resource
                        }
                    } else {
                        resource
                    }
                } else {
                    resource
                }
            }
            else -> resource
        }
    }

    /**
     * A missing or empty moduleList skips straight to a plain success. If transform returns null
     * for the combined result, it is called again with Resource.success(pageDataModel).
     */
    fun <T> loadItemList(
        pageDataModel: PageDataModel,
        pageReqContext: PageReqContext,
        transform: (Resource<PageDataModel>) -> T
    ): T {
        pageDataModel.layoutModel.body?.moduleList?.takeIf {
            it.isNotEmpty()
        }?.run {
            val listResult = ArrayList<Resource<Source<List<ItemInfo>>>>()
            // Becomes true once any module that is not ignored for shown-finish succeeds.
            // checkForResponse uses it to decide between success and error.
            val loadAnyThing = AtomicBoolean(false)
            forEachIndexed { index, moduleInfo ->
                LogUtils.logd(
                    pageReqContext.context,
                    pageReqContext.pageInfo,
                    "start handle ssr item: ${moduleInfo.moduleName}"
                )

                fun checkForPass(): Boolean {
                    // A refresh always turns off the top-data bypass. Otherwise the page style's
                    // enableTopDataByPass flag decides.
                    if (pageReqContext.loadByRefresh) return false
                    return pageDataModel.layoutModel.extra?.style?.enableTopDataByPass == true
                }

                // Top data can only go in front of the first module (index 0).
                val topData = pageReqContext.pageInfo.topData?.takeIf {
                    checkForPass() && index == 0
                }
                val resource = handleDataSource(moduleInfo, buildContentResource(moduleInfo, topData), moduleInfo.isFirstPageBySsr())

                // Stored for every module, including error placeholders and null data.
                pageDataModel.setItemList(moduleInfo, resource.data?.data)

                LogUtils.logd(
                    pageReqContext.context,
                    pageReqContext.pageInfo,
                    "finish handle ssr item: ${moduleInfo.moduleName}, result: {${resource.code}::${resource.message}}"
                )

                if (resource.status == Status.SUCCESS) {
                    // Modules ignored for shown-finish do not count, so a page whose only
                    // successes come from such modules is reported as an error.
                    if (!moduleInfo.isIgnoreForShownFinish()) {
                        loadAnyThing.set(true)
                    }
                }

                listResult.add(resource)
            }
            // Always true here because the module list was non-empty. It guards the last() call in
            // checkForResponse.
            if (listResult.isNotEmpty()) {
                transform(checkForResponse(pageDataModel, listResult, loadAnyThing))?.let {
                    return it
                }
            }
        }
        LogUtils.logd(
            pageReqContext.context,
            pageReqContext.pageInfo,
            "empty page layout"
        )
        return transform(Resource.success(pageDataModel))
    }

    fun loadMoreItemList(pageDataModel: PageDataModel, pageReqContext: PageReqContext): Resource<List<ItemInfo>> {
        return loadItemList(pageDataModel, pageReqContext) {
            // Keeps the page result's status, code and message. The item list is null when the
            // result carries no model.
            Resource(it.status, it.data?.itemList, it.code, it.message)
        }
    }

    /**
     * Holder object whose initialisation creates the single repository the first time get() is
     * called.
     */
    internal object InstanceHelper {
        val instance = ItemBySsrRepository()
    }

    companion object {
        @JvmStatic
        fun get() = InstanceHelper.instance
    }
}
