/*
 * Drives page loading through LiveData: load() stores a PageReqContext in _pageInfo, and the
 * repositories chain turns it into page data plus first items, choosing the ssr or item-request
 * path with isRequestBySsr. loadMore() then pushes either a LoadMoreReqContext or the layout's
 * loadMoreAction into one of two request LiveDatas, whose results merge into repositoriesByPage.
 * Both paths read _pageInfo.value and repositories.value, so loadMore does nothing until load has
 * run and page data has arrived.
 */
package com.alibaba.intl.android.metapage.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.alibaba.fastjson.JSON
import com.alibaba.intl.android.metapage.repository.ItemBySsrRepository
import com.alibaba.intl.android.metapage.repository.ItemRepository
import com.alibaba.intl.android.metapage.repository.PageRepository
import com.alibaba.intl.android.metapage.runtime.IMetaPageEngine
import com.alibaba.intl.android.metapage.util.LogUtils
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.LoadMoreReqContext
import com.alibaba.intl.android.metapage.vo.MtopRequest
import com.alibaba.intl.android.metapage.vo.PageDataModel
import com.alibaba.intl.android.metapage.vo.PageInfo
import com.alibaba.intl.android.metapage.vo.PageLayoutModel
import com.alibaba.intl.android.metapage.vo.PageReqContext
import com.alibaba.intl.android.metapage.vo.Resource
import com.alibaba.intl.android.metapage.vo.Status
import com.alibaba.intl.android.metapage.vo.getIntProperty
import com.alibaba.intl.android.metapage.vo.getProperty

class PageViewModel(context: Context, engine: IMetaPageEngine) : MetaPageViewModel(context, engine) {

    private val itemRepository: ItemRepository = ItemRepository.get()
    private val itemSsrRepository: ItemBySsrRepository = ItemBySsrRepository.get()
    private val pageRepository: PageRepository = PageRepository.get()

    private val _pageInfo = MutableLiveData<PageReqContext>()
    /**
     * Each request gets a fresh LiveData whose active and inactive callbacks forward to the
     * request's lifecycle listener, so whether repositories is observed reaches the page.
     */
    internal val repositories = _pageInfo.switchMap { req ->
        val liveData = object : MutableLiveData<PageReqContext>() {
            override fun onActive() {
                super.onActive()
                req.metaPageLifecycleListener.onPageActive()
            }

            override fun onInactive() {
                super.onInactive()
                req.metaPageLifecycleListener.onPageInactive()
            }
        }
        liveData.value = req
        liveData
    }.switchMap { context ->
        context.metaPageLifecycleListener.onStart()
        // Non-null here because this chain only runs after load has set _pageInfo.
        val pageInfo = _pageInfo.value!!
        pageRepository.loadPageData(context) { pageResource ->

            pageResource.data?.layoutModel?.sharedTemplates?.let {
                engine.saveTemplates(it)
            }

            // An ssr page response already carries its items, so they are taken from the page body
            // rather than fetched with a second request.
            if (pageResource.data?.let { isRequestBySsr(pageInfo, it) } == true) {
                itemSsrRepository.loadItemList(pageResource.data!!, pageInfo) {
                    it
                }
            } else {
                pageResource
            }
        }
    }.switchMap { pageResource ->
        val pageDataModel: PageDataModel? = pageResource.data
        if (pageDataModel != null) {
            val pageInfo = _pageInfo.value!!
            // On the non-ssr path, items come from a separate itemRepository request built from
            // the page data model.
            val repository = if (!isRequestBySsr(pageInfo, pageDataModel)) {
                itemRepository.loadItemList(pageDataModel,
                    pageInfo
                )
            } else {
                MutableLiveData(pageResource)
            }
            // keep loading status
            repository.map {
                // While the page resource is still LOADING, item results are re-wrapped as loading
                // so observers never see a final status before the page itself has finished.
                if (pageResource.status == Status.LOADING) {
                    Resource.loading(it.data)
                } else it
            }
        } else {
            // Null page data, such as an error without a body, passes through unchanged.
            MutableLiveData(pageResource)
        }
    }

    /**
     * Example: ssr false, loadByRefresh false, a layout snapshot present and isSsrEnabled true
     * gives true; the same with loadByRefresh true gives false. A null model always gives false.
     */
    private fun isRequestBySsr(pageRequest: PageReqContext, pageDataModel: PageDataModel?): Boolean {
        return (pageRequest.pageInfo.ssr
                || (!pageRequest.loadByRefresh
                    && pageRequest.pageLayout != null))
                && pageDataModel?.layoutModel?.isSsrEnabled() == true
    }

    /**
     * Client load-more requests; setting the same object again re-runs the switchMap with its
     * advanced state.
     */
    private val _moreRequestInfo = MutableLiveData<LoadMoreReqContext>()
    /**
     * Load-more actions for ssr pages, taken from the current layout.
     */
    private val _moreRequestInfoForSsr = MutableLiveData<MtopRequest>()

    internal val repositoriesByPage: LiveData<Resource<List<ItemInfo>>>

    init {
        // postValue hands results to the main thread, and several posts made before it runs
        // deliver only the last.
        repositoriesByPage = MediatorLiveData<Resource<List<ItemInfo>>>().apply {
            addSource(_moreRequestInfo.switchMap { csrRequest ->
                loadMoreItemList(csrRequest)
            }) {
                postValue(it)
            }

            addSource(_moreRequestInfoForSsr.switchMap { request ->
                loadMoreItemListBySsr(request)
            }) {
                postValue(it)
            }
        }
    }

    /**
     * Walks modules in order: loads the next page of the current module, and when that yields
     * nothing it moves to the next module and recurses, so one call can emit the first non-empty
     * page found across several modules.
     */
    private fun loadMoreItemList(request: LoadMoreReqContext): LiveData<Resource<List<ItemInfo>>> {
        val currentModule = request.currentModule()
        if (currentModule == null) {
            LogUtils.logd(request.pageReqContext.context, request.pageReqContext.pageInfo, "the end of page")
            // Success with null data marks the end of all modules.
            return MutableLiveData(Resource.success(null))
        }
        // -1 means the module sets no last page.
        val endPageIndex = currentModule.getIntProperty("endPageIndex", -1)
        LogUtils.logd(request.pageReqContext.context, request.pageReqContext.pageInfo, "start load more: ${currentModule.moduleName}[${request.currentPageIndex + 1}], api: ${currentModule.getProperty("apiName")}, endIndex: $endPageIndex")
        // A list module with endPageIndex 3 at currentPageIndex 2 asks for page 3, and 3 <= 3
        // skips the request; a non-list module loads only its page 0, at currentPageIndex -1.
        val backPageItems = if (currentModule.isListView && (endPageIndex >= 0 && endPageIndex <= request.currentPageIndex + 1)
            || (!currentModule.isListView && (request.currentPageIndex + 1) > 0)) {
            MutableLiveData<Resource<List<ItemInfo>>>(Resource.success(null))
        } else {
            itemRepository.loadMoreItemList(request)
        }
        return backPageItems.switchMap { itemResource ->
            if (itemResource.status == Status.SUCCESS) {
                val itemInfos = itemResource.data
                // A single item with no content whose module has an apiName counts as empty.
                if (itemInfos != null && itemInfos.isNotEmpty()
                    && (itemInfos.size != 1 || itemInfos[0].content != null || itemInfos[0].moduleInfo.getProperty("apiName") == null)) {
                    LogUtils.logd(request.pageReqContext.context, request.pageReqContext.pageInfo, "items loaded success: ${currentModule.moduleName}[${request.currentPageIndex + 1}]")
                    // The index lives on the shared request, so the next loadMore continues from
                    // this page.
                    ++request.currentPageIndex
                    MutableLiveData(itemResource)
                } else {
                    LogUtils.logd(request.pageReqContext.context, request.pageReqContext.pageInfo, "no more items: ${currentModule.moduleName}[${request.currentPageIndex + 1}]")
                    // Empty or skipped page: advance to the next module and try again.
                    request.nextModule()
                    loadMoreItemList(request)
                }
            } else {
                // Failure leaves module and page index unchanged, so reusing the same request
                // retries this page.
                LogUtils.loge(request.pageReqContext.context, request.pageReqContext.pageInfo, "failed to load items: ${currentModule.moduleName}[${request.currentPageIndex + 1}], error: {${itemResource.code}::${itemResource.message}}")
                MutableLiveData(itemResource)
            }
        }
    }

    private fun loadMoreItemListBySsr(request: MtopRequest?): LiveData<Resource<List<ItemInfo>>> {
        if (request == null) {
            // A page without a loadMoreAction ends loading with success and no data.
            return MutableLiveData(Resource.success(null))
        }
        request.requestParams?.get("gatewayParams")?.apply {
            // gatewayParams is parsed only for the log line below.
            val jsonObject = JSON.parseObject(toString())
            jsonObject?.let {
                LogUtils.logd(_pageInfo.value?.context!!, _pageInfo.value?.pageInfo!!, "start load more by ssr: ${it["floorKey"]}[${it["currentPage"]}], api: ${request.apiName}")
            }
        }
        return pageRepository.loadMorePageData(_pageInfo.value!!, request) {
            it.data?.layoutModel.apply {
                this?.sharedTemplates?.let {
                    engine.saveTemplates(it)
                }
            }

            val pageResource = if(it.status == Status.SUCCESS) it else null
            if (pageResource != null) {
                val body = pageResource.data
                if (body != null) {
                    // Items are built from the returned page body against the current request.
                    val moreLoadResource = itemSsrRepository.loadMoreItemList(body, _pageInfo.value!!)
                    if (moreLoadResource.status == Status.SUCCESS) {
                        val moduleInfo = repositories.value?.data?.layoutModel
                        if (moduleInfo != null) {
                            // The new loadMoreAction is copied onto the loaded layout, so the next
                            // loadMore sends the following request.
                            moduleInfo.loadMoreAction = body.layoutModel?.loadMoreAction
                        } else {
                            return@loadMorePageData moreLoadResource
                        }
                    }
                    moreLoadResource
                } else {
                    // Success with no body, and any non-success, is reported with the response's
                    // status, items, code and message.
                    Resource(it.status, it.data?.itemList, it.code, it.message)
                }
            } else {
                Resource(it.status, it.data?.itemList, it.code, it.message)
            }
        }
    }

    /**
     * Setting _pageInfo restarts the whole repositories chain; as a setValue call it must run on
     * the main thread.
     */
    internal fun load(pageInfo: PageInfo, loadByRefresh: Boolean, pageLayoutSnapshot: PageLayoutModel? = null): PageReqContext {
        return PageReqContext(context, pageInfo, loadByRefresh, pageLayoutSnapshot).apply {
            isLoadMore = false
            _pageInfo.value = this
        }
    }

    internal fun loadMore(itemInfo: ItemInfo) {
        // Both the request and its loaded page data are needed to build any load-more request.
        val pageContext = _pageInfo.value ?: return
        val body = repositories.value?.data ?: return
        pageContext.isLoadMore = true

        if (isRequestBySsr(pageContext, body)) {
            _moreRequestInfoForSsr.value = repositories.value?.data?.layoutModel?.loadMoreAction
            return
        }

        var loadMoreRequest = _moreRequestInfo.value
        // The stored request is reused while it belongs to the same page context, checked by
        // identity; otherwise a new one is positioned from the tapped item.
        if (loadMoreRequest == null || loadMoreRequest.pageReqContext !== pageContext) {
            loadMoreRequest = repositories.value?.data?.let { LoadMoreReqContext(pageContext, it) }
            // advance to the module of the given item
            while (itemInfo.moduleInfo !== loadMoreRequest?.currentModule() && loadMoreRequest?.nextModule() == true) {
            }

            // An item with an error, or an api-backed module without content, means that module is
            // finished, so the walk moves past it.
            if (itemInfo.error != null || itemInfo.moduleInfo.getProperty("apiName") != null && itemInfo.content == null) {
                loadMoreRequest?.nextModule()
            }

            if (itemInfo.moduleInfo === loadMoreRequest?.currentModule()) {
                // The item's page counts as loaded unless bypassData is set, so the next request
                // asks for the following page.
                if (!itemInfo.bypassData) {
                    loadMoreRequest?.apply { currentPageIndex++ }
                }
            } else if (loadMoreRequest?.currentModule() == null) {
                // With no module left, a listLoad event in the layout body supplies a fresh action
                // for the item's module, restarting at page index -1.
                repositories.value?.data?.layoutModel?.body?.events?.find { it.eventType == "listLoad" }?.apply {
                    loadMoreRequest?.setLoadMoreAction(itemInfo.moduleInfo, JSON.parseObject(request))
                    loadMoreRequest?.apply { currentPageIndex = -1 }
                }
            }
        }
        // If no request could be built, nothing is set and no load starts.
        _moreRequestInfo.value = loadMoreRequest ?: return
    }

    val currentPageReqContext: PageReqContext? get() = _pageInfo.value
}
