/*
 * Loads the data for each floor of a meta page and merges it into one observable page result.
 * loadItemList takes the layout's modules up to the first list-view module and builds one LiveData
 * source per module. A source comes from a remote request, from the page's top data, or from
 * static data that a script may transform. Each source is mapped through handleDataSource and
 * added to an ItemListLiveData, which posts loading updates and then one success or error once
 * every floor has finished. loadMoreItemList reuses the same source builder for the current list
 * module, and buildItemList turns raw JSON into ItemInfo rows by module kind.
 */
package com.alibaba.intl.android.metapage.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.map
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.metapage.AppExecutors
import com.alibaba.intl.android.metapage.jscore.JSRuntimeManager
import com.alibaba.intl.android.metapage.util.CachePolicy
import com.alibaba.intl.android.metapage.util.LogUtils
import com.alibaba.intl.android.metapage.vm.BottomViewVM
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.LoadMoreReqContext
import com.alibaba.intl.android.metapage.vo.ModuleInfo
import com.alibaba.intl.android.metapage.vo.PageDataModel
import com.alibaba.intl.android.metapage.vo.PageLayoutModel
import com.alibaba.intl.android.metapage.vo.PageReqContext
import com.alibaba.intl.android.metapage.vo.Resource
import com.alibaba.intl.android.metapage.vo.Source
import com.alibaba.intl.android.metapage.vo.SourceType
import com.alibaba.intl.android.metapage.vo.Status
import com.alibaba.intl.android.metapage.vo.call
import com.alibaba.intl.android.metapage.vo.getBooleanProperty
import com.alibaba.intl.android.metapage.vo.getIntProperty
import com.alibaba.intl.android.metapage.vo.getProperty
import com.alibaba.intl.android.mtop.MtopException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Mediator that merges every floor's source for one load and keeps the module list and request
 * context that produced it; it adds no behaviour of its own.
 */
class ItemListLiveData(
    val list: List<ModuleInfo>?,
    val pageReqContext: PageReqContext) : MediatorLiveData<Resource<PageDataModel>>() {
}

/**
 * Process-wide singleton reached through get(); the private constructor means the only instance is
 * the one the InstanceHelper object creates when it is first accessed.
 */
class ItemRepository private constructor() {

    companion object {
        @JvmStatic
        fun get(): ItemRepository {
            return InstanceHelper.instance
        }
    }

    object InstanceHelper{
        val instance = ItemRepository()
    }

    /**
     * Each floor source removes itself and decrements floorCounter exactly once, on its first
     * SUCCESS or ERROR. The last floor to finish decides the page status: success if any
     * non-ignored floor succeeded, otherwise error. Example: floors A (success, ignoreFloor=true)
     * and B (error) count 2→1→0 with hasSuccessFloor still false, so the page posts an error
     * carrying B's code.
     */
    fun loadItemList(pageDataModel: PageDataModel, pageReqContext: PageReqContext): LiveData<Resource<PageDataModel>> {
        val list = buildModuleListInFirstPage(pageDataModel.layoutModel)
        val result = ItemListLiveData(list, pageReqContext)
        LogUtils.logd(pageReqContext.context, pageReqContext.pageInfo, "start load module list: [${StringBuilder().apply {
            list?.forEach {
                if (isEmpty()) {
                    append(it.moduleName)
                } else {
                    append(", ${it.moduleName}")
                }
            }
        }}]")
        // Counts floors still pending; it starts at the module count and reaches zero only after
        // every source has sent a terminal status.
        val floorCounter = AtomicInteger(list?.size ?: 0)
        val hasSuccessFloor = AtomicBoolean(false)
        // Only read for the success log line; one or more failed floors do not change a page that
        // has at least one success.
        val hasErrorFloor = AtomicBoolean(false)
        //请求所有的floor
        list?.forEachIndexed { index, moduleInfo ->
            LogUtils.logd(pageReqContext.context, pageReqContext.pageInfo, "start load item ${moduleInfo.moduleName}")
            // Each floor gets its own lifecycle listener, so every start call here is matched by
            // the end call in the terminal branch below.
            val metaPageLifecycleListener = pageReqContext.metaPageLifecycleListener.buildFloorLifecycleListener(moduleInfo.moduleName)
            metaPageLifecycleListener.onLoadFloorDataStart()
            // A refresh, or a page without top data, always goes remote. Otherwise, when
            // enableTopDataByPass is set, the first floor is served from topData as an immediate
            // cached success, and all other floors go remote.
            val dataSource = when {
                pageReqContext.loadByRefresh || pageReqContext.pageInfo.topData == null -> {
                    LogUtils.logd(pageReqContext.context, pageReqContext.pageInfo, "item loaded with from remote: ${moduleInfo.moduleName}, api: ${moduleInfo.getRequest(null)?.apiName}")
                    buildModuleDataSource(
                        pageReqContext.context,
                        pageReqContext.pageInfo.id,
                        pageReqContext.pageInfo.page,
                        moduleInfo,
                        buildPageRequestParams(pageReqContext, moduleInfo, moduleInfo.getIntProperty("startPageIndex", 0)),
                        getCachePolicy(moduleInfo, pageReqContext),
                        true,
                        HashMap<String, String>(pageReqContext.buildTraceArgs()).apply {
                            moduleInfo.moduleName?.let { this["floorName"] = it }
                        }
                    )
                }
                // topData cannot be null here, because the first branch already took the null
                // case.
                pageDataModel.layoutModel.extra?.style?.enableTopDataByPass == true && index == 0 -> {
                    LogUtils.logd(pageReqContext.context, pageReqContext.pageInfo, "item loaded with top data: ${moduleInfo.moduleName}")
                    val resource = Resource.success(Source(SourceType.CACHE, pageReqContext.pageInfo.topData!!.map {
                        ItemInfo(moduleInfo, it, true)
                    }))
                    MutableLiveData(resource)
                }
                else -> {
                    LogUtils.logd(pageReqContext.context, pageReqContext.pageInfo, "item loaded with from remote: ${moduleInfo.moduleName}, api: ${moduleInfo.getRequest(null)?.apiName}")
                    buildModuleDataSource(
                        pageReqContext.context,
                        pageReqContext.pageInfo.id,
                        pageReqContext.pageInfo.page,
                        moduleInfo,
                        buildPageRequestParams(pageReqContext, moduleInfo, moduleInfo.getIntProperty("startPageIndex", 0)),
                        getCachePolicy(moduleInfo, pageReqContext),
                        true,
                        HashMap<String, String>(pageReqContext.buildTraceArgs()).apply {
                            moduleInfo.moduleName?.let { this["floorName"] = it }
                        }
                    )
                }
            }.map {
                // Floors of a full page load are always treated as first pages, so empty or failed
                // results become placeholder items.
                return@map handleDataSource(moduleInfo, it, true)
            }
            result.addSource(dataSource) {
                when (it.status) {
                    Status.LOADING -> {
                        LogUtils.logd(pageReqContext.context, pageReqContext.pageInfo, "loading item ${moduleInfo.moduleName}")
                        // Partial data delivered while loading is stored on the page model, so
                        // observers can render cached rows before the final result arrives.
                        it.data?.data?.let { itemList ->
                            pageDataModel.setItemList(moduleInfo, itemList)
                        }
                        result.postValue(Resource.loading(pageDataModel))
                    }
                    Status.SUCCESS, Status.ERROR -> {
                        // Removing the source first makes sure later emissions from the same floor
                        // cannot decrement the counter a second time.
                        result.removeSource(dataSource)

                        // A null list is stored as well, so a failed floor clears any rows left
                        // from a previous load.
                        pageDataModel.setItemList(moduleInfo, it.data?.data)
                        metaPageLifecycleListener.onLoadFloorDataEnd(
                            moduleInfo.getProperty("apiName"),
                            it.status == Status.SUCCESS,
                            it.data?.sourceType?.equals(SourceType.CACHE) == true,
                            if (it.status == Status.ERROR) "${it.code}::${it.message}" else null
                        )
                        when {
                            // A floor marked ignoreFloor can succeed without counting toward page
                            // success.
                            it.status == Status.SUCCESS && !moduleInfo.getBooleanProperty("ignoreFloor", false) -> {
                                LogUtils.logd(pageReqContext.context, pageReqContext.pageInfo, "load item success ${moduleInfo.moduleName}")
                                hasSuccessFloor.set(true)
                            }
                            it.status == Status.ERROR -> {
                                LogUtils.loge(pageReqContext.context, pageReqContext.pageInfo, "load item error ${moduleInfo.moduleName}: {${it.code}::${it.message}}")
                                hasErrorFloor.set(true)
                            }
                        }
                        // Only the floor that brings the counter to zero posts the final value,
                        // and the code and message come from that floor.
                        if (floorCounter.decrementAndGet() == 0) {
                            if (hasSuccessFloor.get()) {
                                LogUtils.logd(pageReqContext.context, pageReqContext.pageInfo, "page load success, has error: $hasErrorFloor")
                                result.postValue(Resource.success(pageDataModel))
                            } else {
                                LogUtils.loge(pageReqContext.context, pageReqContext.pageInfo, "page load error: {${it.code}::${it.message}}")
                                // Null codes and messages become empty strings, because
                                // Resource.error is given non-null text here.
                                result.postValue(Resource.error(it.code ?: "", it.message ?: "", pageDataModel))
                            }
                        }
                    }
                }
            }
        }
        // With a missing or empty module list, no floor ever reports back, so success is posted immediately.
        if (list.isNullOrEmpty()) {
            LogUtils.logd(pageReqContext.context, pageReqContext.pageInfo, "empty page layout")
            result.postValue(Resource.success(pageDataModel))
        }

        return result
    }

    /**
     * 截取到第一个ListView的floor为止（包含该floor）；没有ListView时返回全部floor
     */
    private fun buildModuleListInFirstPage(pageLayoutModel: PageLayoutModel): List<ModuleInfo>? {
        // first() throws when no module is a list view, and the catch turns that into -1, so the
        // full module list is returned. Example: [banner, tabs, list, footer] gives index 2, so
        // the result is subList(0, 3).
        val listViewIndex = try {
            pageLayoutModel.body?.moduleList?.first {
                it.isListView
            }?.let {
                pageLayoutModel.body?.moduleList?.indexOf(it)
            } ?: -1
        } catch (e: Throwable) {
            -1
        }
        return if (listViewIndex >= 0) pageLayoutModel.body?.moduleList?.subList(0, listViewIndex + 1) else pageLayoutModel.body?.moduleList
    }

    /**
     * Requests the page after currentPageIndex with caching disabled. When currentModule() is
     * null, it returns an already-successful empty result. currentPageIndex == -1 marks the first
     * page, which enables header insertion and the empty-result placeholder.
     */
    fun loadMoreItemList(loadMoreReqContext: LoadMoreReqContext): LiveData<Resource<List<ItemInfo>>> {
        val moduleInfo = loadMoreReqContext.currentModule() ?: return MutableLiveData(Resource.success(null))
        return buildModuleDataSource(
            loadMoreReqContext.pageReqContext.context,
            loadMoreReqContext.pageReqContext.pageInfo.id,
            loadMoreReqContext.pageReqContext.pageInfo.page,
            moduleInfo,
            buildPageRequestParams(loadMoreReqContext.pageReqContext, moduleInfo, loadMoreReqContext.currentPageIndex + 1),
            CachePolicy.CACHE_FORBIDDEN,
            loadMoreReqContext.currentPageIndex == -1,
            HashMap<String, String>(loadMoreReqContext.pageReqContext.buildTraceArgs()).apply {
                moduleInfo.moduleName?.let { this["floorName"] = it }
            }
        ).map {
            val resource = handleDataSource(moduleInfo, it, loadMoreReqContext.currentPageIndex == -1)
            // The Source wrapper is dropped and only the item list is kept. The original status,
            // code and message are carried over, so an ERROR still reaches the caller with the
            // placeholder list that handleDataSource built.
            Resource(it.status, resource.data?.data, it.code, it.message)
        }
    }

    /**
     * List-view modules get a new map: runtime params first, then the paging keys, then
     * paramsByServer. Later entries therefore override earlier ones. Example: startIndex 2 gives
     * pageIndex 2, current_page 3 and currentPage 3; a negative startIndex falls back to page 0.
     * Other modules receive the runtime params unchanged.
     */
    private fun buildPageRequestParams(pageReqContext: PageReqContext, moduleInfo: ModuleInfo, startIndex: Int): Map<String, Any?>? = if (moduleInfo.isListView) {
        HashMap<String, Any?>().apply {
            pageReqContext.pageInfo.runtimeParams?.let {
                putAll(it)
            }

            put("loadByRefresh", pageReqContext.loadByRefresh)
            when {
                startIndex >= 0 -> {
                    put("pageIndex", startIndex)
                    put("current_page", startIndex + 1) //page从1开始
                    put("currentPage", startIndex + 1) //currentPage从1开始
                }
                else -> {
                    put("pageIndex", 0)
                    put("current_page", 1)
                    put("currentPage", 1)
                }
            }
            // paramsByServer includes the last_index that buildItemListForPage stores from the
            // previous response, so each next-page request carries it forward.
            moduleInfo.paramsByServer?.let {
                putAll(it)
            }
        }
    } else {
        pageReqContext.pageInfo.runtimeParams
    }

    /**
     * When the module defines a request, its response is mapped to ItemInfo rows. A module without
     * a request falls back to getStaticModuleData, which builds rows from data already on the
     * module or from a transform script.
     */
    private fun buildModuleDataSource(
        context: Context,
        uuid: String?,
        page: String?,
        moduleInfo: ModuleInfo,
        runtimeParams: Map<String, Any?>?,
        cachePolicy: CachePolicy,
        firstPage: Boolean,
        traceArgs: Map<String, String>?
    ): LiveData<Resource<Source<List<ItemInfo>>>> {
        return moduleInfo.getRequest(runtimeParams)?.let { request ->
            request.call(
                uuid,
                context,
                cachePolicy,
                runtimeParams,
                moduleInfo.id,
                page,
                moduleInfo.jsonData?.getJSONObject("opData"),
                traceArgs?.let { args ->
                    HashMap(args).apply {
                        moduleInfo.moduleName?.let { this["floorName"] = it }
                    }
                }
            ) {
                // A response without a source type counts as NETWORK, so callers checking for
                // CACHE treat it as fresh data.
                Resource(it.status, Source(it.data?.sourceType ?: SourceType.NETWORK, it.data?.data?.let {
                    buildItemList(context, moduleInfo, it, firstPage)
                }), it.code, it.message)
            }
        } ?: getStaticModuleData(context, moduleInfo, runtimeParams, firstPage)
    }

    /**
     * Without a dataTransformScript, this posts a success built from the module's own data, with
     * null JSON. With a script, the work runs on the work thread: the script gets (null, runtime
     * params, opData), its output is parsed as JSON and then built into rows.
     */
    private fun getStaticModuleData(context: Context, moduleInfo: ModuleInfo, runtimeParams: Map<String, Any?>?, firstPage: Boolean): LiveData<Resource<Source<List<ItemInfo>>>> {
        val result = MutableLiveData<Resource<Source<List<ItemInfo>>>>()
        // 只有没有请求的模块才执行数据转换脚本
        when (val js = moduleInfo.getProperty("dataTransformScript")?.takeIf { moduleInfo.getRequest(runtimeParams) == null }) {
            // postValue is used even on the calling thread, so observers receive the value
            // asynchronously rather than during this call.
            null -> result.postValue(
                Resource(
                    Status.SUCCESS,
                    Source(SourceType.CACHE, buildItemList(context, moduleInfo, null, firstPage)),
                    null,
                    null
                )
            )
            else -> {
                AppExecutors.get().workThread().execute {
                    // Any throwable from getting the runtime, running the script, parsing its
                    // output or building rows becomes a FAILED_TO_EXECUTE_JS error with no data.
                    var resource = try {
                        Resource.success(
                            Source(SourceType.CACHE, buildItemList(context,
                                moduleInfo,
                                JSON.parseObject(
                                    JSRuntimeManager.getInstance().getRuntime(context, false)
                                        ?.executeScript(
                                            js,
                                            arrayOf(
                                                null,
                                                JSONObject(runtimeParams),
                                                moduleInfo.jsonData?.getJSONObject("opData")
                                            )
                                        )
                                ),
                                firstPage))
                        )
                    } catch (e: Throwable) {
                        e.printStackTrace()

                        Resource.error("FAILED_TO_EXECUTE_JS", e.message ?: "", null)
                    }
                    result.postValue(resource)
                }

            }
        }
        return result
    }

    /**
     * 首页数据为空或请求出错时，用占位的ItemInfo替换
     */
    private fun handleDataSource(moduleInfo: ModuleInfo, resource: Resource<Source<List<ItemInfo>>>, firstPage: Boolean): Resource<Source<List<ItemInfo>>> {
        // Applies only to SUCCESS and ERROR. On a first page, an empty success from a module that
        // has a request becomes one placeholder ItemInfo with null data; modules without a request
        // keep their empty result. Any ERROR becomes a placeholder that carries an MtopException
        // built from the code and message, and its status stays ERROR. LOADING passes through
        // unchanged.
        return when (resource.status) {
            Status.SUCCESS -> {
                if (firstPage) {
                    if ((resource.data?.data == null || resource.data.data.isNullOrEmpty()) && moduleInfo.getRequest(null) != null) {
                        Resource(resource.status, Source(SourceType.CACHE, listOf(ItemInfo(moduleInfo, null))), resource.code, resource.message)
                    } else {
                        resource
                    }
                } else {
                    resource
                }
            }
            Status.ERROR -> Resource(resource.status, Source(SourceType.CACHE, listOf(ItemInfo(moduleInfo, null).apply {
                this.error = MtopException(resource.code, resource.message, RuntimeException())
            })), resource.code, resource.message)
            else -> {
                resource
            }
        }
    }

    /**
     * Caching is allowed only when the module sets dataCache and the load is not a refresh; tab
     * modules then use CACHE_FIRST. Examples: dataCache=true on a tab without refresh gives
     * CACHE_FIRST, the same on other modules gives CACHE_ENABLE, and any refresh gives
     * CACHE_FORBIDDEN.
     */
    private fun getCachePolicy(moduleInfo: ModuleInfo, pageReqContext: PageReqContext): CachePolicy {
        val cachePolicy = when {
            moduleInfo.getBooleanProperty("dataCache", false) && !pageReqContext.loadByRefresh -> {
                CachePolicy.CACHE_ENABLE
            }
            else -> {
                CachePolicy.CACHE_FORBIDDEN
            }
        }
        return when {
            cachePolicy == CachePolicy.CACHE_ENABLE && moduleInfo.getType() == "tab" -> {
                CachePolicy.CACHE_FIRST
            }
            else -> {
                cachePolicy
            }
        }
    }

    /**
     * Bottom-view modules produce no rows: their item is posted to BottomViewVM instead, so
     * context must be a ViewModelStoreOwner. For other modules the order matters: a response
     * holding both sharedTemplates and body is read as a page layout, whatever the module type,
     * before the list-view, tab and generic cases are tried.
     */
    private fun buildItemList(context: Context?, moduleInfo: ModuleInfo, jsonObj: com.alibaba.fastjson.JSONObject?, firstPage: Boolean): List<ItemInfo>? {
        // A header parsed from the response is wrapped in a synthetic ListHeaderCell module that
        // shares the floor's data and id. When none is parsed, the module's own headerItem is
        // used.
        fun buildItemListForHeader(moduleInfo: ModuleInfo, jsonObj: com.alibaba.fastjson.JSONObject?): ItemInfo? {
            return ModuleInfo.parseModuleHeaderResult(jsonObj)?.run {
                ItemInfo(ModuleInfo(null, "ListHeaderCell", moduleInfo.data, null, null, null, null, moduleInfo.id), this)
            } ?: moduleInfo.headerItem
        }

        // Stores entity.lastIndex into paramsByServer, which buildPageRequestParams merges into
        // the next request. A header is prepended only on the first page and only when rows exist.
        fun buildItemListForPage(moduleInfo: ModuleInfo, jsonObj: com.alibaba.fastjson.JSONObject?): List<ItemInfo>? {
            (jsonObj?.get("entity") as? JSONObject)?.get("lastIndex")?.let {
                moduleInfo.paramsByServer["last_index"] = it
            }

            return (ModuleInfo.parseModuleListResult(jsonObj)?.map {
                ItemInfo(moduleInfo, it as? JSONObject)
            } as MutableList<ItemInfo>?)?.apply {
                if (this.isNotEmpty() && firstPage) {
                    buildItemListForHeader(moduleInfo, jsonObj)?.let { header ->
                        add(0, header)
                    }
                }
            }
        }

        // Returns one item holding the whole response when the result is a valid tab result or the
        // module declares its own moduleList. Otherwise it returns null, leaving the floor without
        // rows.
        fun buildItemListForTab(moduleInfo: ModuleInfo, jsonObj: com.alibaba.fastjson.JSONObject?): List<ItemInfo>? {
            return if (ModuleInfo.validTabModuleResult(jsonObj) || moduleInfo.jsonData?.containsKey("moduleList") == true) {
                listOf(ItemInfo(moduleInfo, jsonObj))
            } else {
                null
            }
        }

        // Modules with a request have their response unwrapped by parseModuleResult. Static or
        // script-produced JSON is used as is.
        fun buildItemListForModule(moduleInfo: ModuleInfo, jsonObj: com.alibaba.fastjson.JSONObject?): List<ItemInfo> {
            return listOf(ItemInfo(moduleInfo, when (moduleInfo.getRequest(null)) {
                null -> jsonObj
                else -> ModuleInfo.parseModuleResult(jsonObj)
            }))
        }

        // Each entry of body.moduleList is parsed into a ModuleInfo and becomes a row with no data
        // of its own.
        fun buildItemListForFP(jsonObj: JSONObject): List<ItemInfo>? {
            return jsonObj.getJSONObject("body")?.getJSONArray("moduleList")?.map {
                ItemInfo(JSON.parseObject(it.toString(), ModuleInfo::class.java), null)
            }
        }

        // Bottom data is unwrapped the same way as generic modules before it is posted.
        if (moduleInfo.getBooleanProperty("isBottomView", false)) {
            val bottomData = when (moduleInfo.getRequest(null)) {
                null -> jsonObj
                else -> ModuleInfo.parseModuleResult(jsonObj)
            }
            val bottomItem = ItemInfo(moduleInfo, bottomData)
            ViewModelProvider(context as ViewModelStoreOwner).get(BottomViewVM::class.java).onLoadBottomViewEvent.postValue(bottomItem)
            return null
        }
        return when {
            jsonObj?.containsKey("sharedTemplates") == true && jsonObj.containsKey("body") -> {
                buildItemListForFP(jsonObj)
            }
            moduleInfo.isListView -> {
                buildItemListForPage(moduleInfo, jsonObj)
            }
            moduleInfo.getType() == "tab" -> {
                buildItemListForTab(moduleInfo, jsonObj)
            }
            else -> {
                buildItemListForModule(moduleInfo, jsonObj)
            }
        }
    }
}
