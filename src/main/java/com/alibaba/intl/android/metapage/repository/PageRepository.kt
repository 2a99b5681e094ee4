/*
 * Builds a meta page's layout, taking it either from a layout already held in the request context
 * or from a remote API, and turns the returned JSON into a PageLayoutModel. loadPageData tries the
 * local layout first and falls back to the remote call. The remote callback reports start and end
 * to the lifecycle listener and maps each response through getPageDataModel. loadMorePageData
 * reuses the same mapping with caching forbidden. Free-page responses are parsed straight into
 * PageLayoutModel, while all others go through parseMetaPageLayout, which builds the style extra,
 * the shared templates, the floor body and the load-more request from one root object, and writes
 * child pages to the cache as a side effect.
 */
package com.alibaba.intl.android.metapage.repository

import android.alibaba.support.util.LogUtil
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.metapage.util.CacheKeyGenerateUtil
import com.alibaba.intl.android.metapage.util.CachePolicy
import com.alibaba.intl.android.metapage.util.CommonUtil
import com.alibaba.intl.android.metapage.util.LogUtils
import com.alibaba.intl.android.metapage.vo.ItemInfo
import com.alibaba.intl.android.metapage.vo.ModuleInfo
import com.alibaba.intl.android.metapage.vo.MtopRequest
import com.alibaba.intl.android.metapage.vo.PageDataModel
import com.alibaba.intl.android.metapage.vo.PageInfo
import com.alibaba.intl.android.metapage.vo.PageLayoutModel
import com.alibaba.intl.android.metapage.vo.PageReqContext
import com.alibaba.intl.android.metapage.vo.Resource
import com.alibaba.intl.android.metapage.vo.Source
import com.alibaba.intl.android.metapage.vo.SourceType
import com.alibaba.intl.android.metapage.vo.Status
import com.alibaba.intl.android.metapage.vo.TemplateDataModel
import com.alibaba.intl.android.metapage.vo.call

/**
 * The constructor is private, so callers reach the one instance through get(); the repository
 * keeps no fields, so that instance carries no state between requests.
 */
class PageRepository private constructor() {

    /**
     * Holds the shared instance, which is created when this object is first accessed.
     */
    object InstanceHelper {
        val instance: PageRepository = PageRepository()
    }

    /**
     * The refresh flag is put in first and the runtime parameters are copied over it, so a runtime
     * key named loadByRefresh overrides the flag; for example, runtimeParams {"loadByRefresh":
     * false} with a refresh load sends false. With null runtimeParams only the flag is sent.
     */
    private fun buildPageRequestParams(pageReqContext: PageReqContext): Map<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["loadByRefresh"] = pageReqContext.loadByRefresh
        pageReqContext.pageInfo.runtimeParams?.apply {
            params.putAll(this)
        }
        return params
    }

    /**
     * Returns null when the response has no payload or the payload can't be turned into a layout.
     * Free-page responses are used whole, while other APIs must nest the layout under a "data"
     * field, which goes to parseMetaPageLayout together with the page's env.
     */
    private fun getPageDataModel(
        pageInfo: PageInfo,
        resource: Resource<out Source<out JSONObject?>>,
        runtimeParams: Map<String, Any?>
    ): PageDataModel? {
        var model: PageDataModel? = null
        if ("mtop.alibaba.intl.mobile.requestFreePage" == pageInfo.api) {
            // 免模板接口：返回内容直接解析为页面布局
            resource.data?.data?.apply {
                // Serializing and re-parsing maps the loose JSONObject onto PageLayoutModel's
                // fields by name.
                JSON.parseObject(this.toJSONString(), PageLayoutModel::class.java)?.run {
                    model = PageDataModel(this)
                }
            }
        } else {
            // 解析返回数据中的 data 字段
            resource.data?.data?.getJSONObject("data")?.apply {
                parseMetaPageLayout(this, pageInfo.env)?.run {
                    model = PageDataModel(this)
                }
            }
        }
        return model
    }

    /**
     * Returns a LiveData that already holds a success value only when the context carries a
     * pageLayout and this is not a refresh; in every other case it returns null, which makes
     * loadPageData fall back to the remote API.
     */
    private fun <T> loadByLocalPageLayout(
        pageReqContext: PageReqContext,
        transform: (Resource<PageDataModel>) -> T,
    ): LiveData<T>? {
        // 判断是否由pageLayout字段
        pageReqContext.pageLayout?.apply {
            // 判断是否需要响应服务端的微刷新
            val microRefreshPageLayout = if (pageReqContext.loadByRefresh) {
                null
            } else {
                this
            }
            if (null != microRefreshPageLayout) {
                // 若有微刷新数据，则不去请求服务端的页面配置
                pageReqContext.metaPageLifecycleListener.onGetPageInfoStart(null)
                // setValue is used rather than postValue, so this path has to run on the main
                // thread.
                MutableLiveData<T>().apply {
                    // The end callback reports success and a cache source before any data is
                    // assigned, and start receives a null API name because no request is made.
                    pageReqContext.metaPageLifecycleListener.onGetPageInfoEnd(true, true, null)
                    this.value = transform.invoke(
                        Resource.success(
                            PageDataModel(microRefreshPageLayout)
                        )
                    )
                }.apply {
                    return this
                }
            }
            return null
        }
        return null
    }

    /**
     * Starts the remote layout request and reports its start, using the request's API name, to the
     * lifecycle listener. Each resource the call hands back is logged, reported to the listener
     * and then transformed.
     */
    private fun <T> loadByRemoteAPI(
        pageReqContext: PageReqContext,
        transform: (Resource<PageDataModel>) -> T,
    ): LiveData<T> {
        LogUtils.logd(pageReqContext.context, pageReqContext.pageInfo, "start load page layout by remote")
        val requestAPI = pageReqContext.pageInfo.pageRequest
        pageReqContext.metaPageLifecycleListener.onGetPageInfoStart(
            requestAPI.apiName
        )
        // Cache policy is chosen in order. A refresh, or a page with caching disabled, forbids the
        // cache even when ssr is set. Otherwise an ssr page uses CACHE_ENABLE_BY_NETWORK, and any
        // other page reads the cache first.
        return requestAPI.call(
            id = pageReqContext.pageInfo.id,
            context = pageReqContext.context,
            policy = if (pageConfigForbidden(pageReqContext)) {
                CachePolicy.CACHE_FORBIDDEN
            } else if (pageReqContext.pageInfo.ssr) {
                CachePolicy.CACHE_ENABLE_BY_NETWORK
            } else {
                CachePolicy.CACHE_FIRST
            },
            runtimeParams = buildPageRequestParams(pageReqContext),
            floorName = null,
            pageName = pageReqContext.pageInfo.page,
            opData = null,
            traceArgs = pageReqContext.buildTraceArgs()
        ) {
            // Only SUCCESS and ERROR notify the listener; any other status is still transformed
            // and passed on.
            when (it.status) {
                Status.SUCCESS -> {
                    LogUtils.logd(pageReqContext.context, pageReqContext.pageInfo, "page layout success")
                    // The second argument tells the listener whether this result came from the
                    // cache rather than the network.
                    pageReqContext.metaPageLifecycleListener.onGetPageInfoEnd(
                        true,
                        it.data?.sourceType == SourceType.CACHE,
                        null
                    )
                }
                Status.ERROR -> {
                    LogUtils.loge(
                        pageReqContext.context,
                        pageReqContext.pageInfo,
                        "page layout error: {${it.code}::${it.message}}"
                    )
                    pageReqContext.metaPageLifecycleListener.onGetPageInfoEnd(
                        false,
                        it.data?.sourceType == SourceType.CACHE,
                        "${it.code}::${it.message}"
                    )
                }
                else -> {
                    // do nothing
                }
            }
            // Status, code and message pass through unchanged, while the data is replaced by the
            // parsed model, which is null when the response carries no usable layout.
            transform.invoke(
                Resource(
                    it.status,
                    getPageDataModel(pageReqContext.pageInfo, it, buildPageRequestParams(pageReqContext)),
                    it.code,
                    it.message
                )
            )
        }
    }

    /**
     * Fetches the next page of floors with the cache always forbidden and sends no lifecycle
     * callbacks. Its response goes through the same getPageDataModel parsing, so it must use the
     * page layout format; the caller's transform turns the parsed model into the item list.
     */
    fun loadMorePageData(
        pageReqContext: PageReqContext,
        loadMoreRequest: MtopRequest,
        transform: (Resource<PageDataModel>) -> Resource<List<ItemInfo>>
    ): LiveData<Resource<List<ItemInfo>>> {
        return loadMoreRequest.call(
            id = pageReqContext.pageInfo.id,
            context = pageReqContext.context,
            policy = CachePolicy.CACHE_FORBIDDEN,
            runtimeParams = buildPageRequestParams(pageReqContext),
            floorName = null,
            pageName = pageReqContext.pageInfo.page,
            opData = null,
            traceArgs = pageReqContext.buildTraceArgs()
        ) {
            transform.invoke(
                Resource(
                    it.status,
                    getPageDataModel(pageReqContext.pageInfo, it, buildPageRequestParams(pageReqContext)),
                    it.code,
                    it.message
                )
            )
        }
    }

    /**
     * The elvis operator uses the local layout when loadByLocalPageLayout returns a LiveData and
     * calls the remote API only when it returns null.
     */
    fun loadPageData(
        pageReqContext: PageReqContext,
        transform: (Resource<PageDataModel>) -> Resource<PageDataModel>,
    ): LiveData<Resource<PageDataModel>> {
        return loadByLocalPageLayout(pageReqContext) { transform.invoke(it) }
            ?: loadByRemoteAPI(pageReqContext) { transform.invoke(it) }
    }

    /**
     * True when the page has caching turned off or when this load is a user refresh; either case
     * makes the remote call skip the cache.
     */
    private fun pageConfigForbidden(pageReqContext: PageReqContext): Boolean {
        return !pageReqContext.pageInfo.pageCacheEnable() || pageReqContext.loadByRefresh
    }

    companion object {
        @JvmStatic
        fun get() = InstanceHelper.instance

        /**
         * Stops quietly when childProps or childList is missing or childList is empty. Each child
         * that is a JSONObject with a non-empty pageKey is wrapped as {"data": child}, the same
         * "data" field that getPageDataModel reads for non-free-page responses. The wrapper is
         * written under a cache id built from the requestMetaPage API name and that pageKey, and
         * any throwable is caught, so a cache failure never stops the style parsing.
         */
        private fun catchChildPageInfo(styleMetaData: JSONObject) {
            try {
                styleMetaData.getJSONObject("childProps")?.apply {
                    this.getJSONArray("childList")?.apply {
                        if (this.isEmpty()) {
                            return
                        }
                    } ?: return
                } ?: return
                // The checks above guarantee both lookups return non-null here.
                val childArr = styleMetaData.getJSONObject("childProps").getJSONArray("childList")
                childArr.forEach { obj ->
                    if (obj !is JSONObject) {
                        LogUtil.e(PageRepository::class.java, "catchChildPageInfo jsonObj !is JSONObject")
                        return@forEach
                    }
                    val pageKey = obj.getString("pageKey")
                    if (TextUtils.isEmpty(pageKey)) {
                        LogUtil.e(PageRepository::class.java, "catchChildPageInfo TextUtils.isEmpty(pageKey)")
                        return@forEach
                    }
                    val childPageJson = JSONObject().apply {
                        put("data", obj)
                    }
                    val childPageFileId = CacheKeyGenerateUtil.getChildPageCacheFileId(
                        "mtop.alibaba.intl.mobile.requestMetaPage", pageKey
                    )
                    LogUtil.d(PageRepository::class.java, "writeCache childPageFileId=$childPageFileId pageKey=$pageKey")
                    CacheRepository.get().writeCache(childPageFileId, childPageJson)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        /**
         * Defaults to "DX" and keeps that default when the key or version is null or when no
         * componentList exists. Otherwise it returns the type of the first entry whose
         * componentKey and version both match; for example, key "banner" and version "2" against
         * {componentKey:"banner", version:"2", type:"Native"} yields "Native".
         */
        private fun getType(
            rootJsonObject: JSONObject,
            componentKey: String?,
            version: String?
        ): String {
            var type = "DX"
            if (componentKey != null && version != null) {
                val componentList = rootJsonObject.getJSONArray("componentList") ?: return type
                for (i in 0 until componentList.size) {
                    val t = componentList.getJSONObject(i)
                    val ck = t.getString("componentKey")
                    val v = t.getString("version")
                    val tmpType = t.getString("type")
                    if (componentKey == ck && version == v) {
                        type = tmpType
                        return type
                    }
                }
            }
            return type
        }

        /**
         * Returns null when componentList is absent, and an empty list when every entry is
         * skipped. Native components and entries with an empty key or content are left out. Each
         * remaining template is named key_version, for example "banner_2"; a missing version is
         * interpolated as "null".
         */
        private fun parseComponentList(rootJsonObject: JSONObject): ArrayList<TemplateDataModel>? {
            val componentList = rootJsonObject.getJSONArray("componentList") ?: return null
            val res = arrayListOf<TemplateDataModel>()
            for (i in 0 until componentList.size) {
                val template = componentList.getJSONObject(i)
                val componentKey = template.getString("componentKey")
                val componentVersion = template.getString("version")
                val content = template.getString("content")
                if ("Native" == template.getString("type")) {
                    continue
                }
                if (!TextUtils.isEmpty(componentKey) && !TextUtils.isEmpty(content)) {
                    res.add(
                        TemplateDataModel("${componentKey}_$componentVersion", content)
                    )
                }
            }
            return res
        }

        /**
         * Returns null without floorList, and floors that have no metaData are skipped. Each
         * floor's opData is merged in a fixed order: fetchData, baseProps, the multiLanguage
         * entries inside baseProps, pager, otherProps, listHeader, the async fields and finally
         * metaData. A later source overwrites an earlier one that uses the same key.
         */
        private fun parseFloorList(rootJsonObject: JSONObject): PageLayoutModel.Body? {
            val body = PageLayoutModel.Body().apply {
                this.moduleList = arrayListOf()
            }
            val floorList = rootJsonObject.getJSONArray("floorList") ?: return null
            for (i in 0 until floorList.size) {
                val floor = floorList.getJSONObject(i)
                val componentKey = floor.getString("componentKey")
                val componentVersion = floor.getString("componentVersion")
                val type = getType(rootJsonObject, componentKey, componentVersion)
                val metaData = floor.getJSONObject("metaData")
                if (metaData != null) {
                    val traceInfoMetaData = floor.getJSONObject("traceInfoMetaData")
                    val fetchData = metaData.getJSONObject("fetchData")
                    val opData = JSONObject()
                    if (fetchData != null) {
                        val iterator = fetchData.entries.iterator()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            // Entries whose value prints as an empty string are dropped, so they
                            // can't overwrite a value already taken from an earlier source.
                            if (!TextUtils.isEmpty(next.value.toString())) {
                                opData[next.key] = next.value
                            }
                        }
                    }
                    metaData.getJSONObject("baseProps")?.run {
                        val iterator = this.entries.iterator()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            if (!TextUtils.isEmpty(next.value.toString())) {
                                opData[next.key] = next.value
                            }
                        }
                        // The multiLanguage object was also copied whole by the loop above; here
                        // its entries are flattened to the top level of opData as well.
                        val obj = this["multiLanguage"]
                        if (obj is JSONObject) {
                            val itt = obj.entries.iterator()
                            while (itt.hasNext()) {
                                val n = itt.next()
                                if (!TextUtils.isEmpty(n.value.toString())) {
                                    opData[n.key] = n.value
                                }
                            }
                        }
                    }
                    metaData.getJSONObject("pager")?.run {
                        // A missing or non-positive pageSize gives page_size 10, and a pageSize of
                        // 20 gives 20. The putAll below then copies every pager field unfiltered,
                        // including pageSize itself, and would replace page_size only if the pager
                        // had that exact key.
                        opData["page_size"] =
                            if (this.getIntValue("pageSize") <= 0) 10 else this.getIntValue("pageSize")
                        opData.putAll(this)
                    }
                    metaData.getJSONObject("otherProps")?.run {
                        val iterator = this.entries.iterator()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            if (!TextUtils.isEmpty(next.value.toString())) {
                                opData[next.key] = next.value
                            }
                        }
                    }
                    metaData.getJSONObject("listHeader")?.run {
                        val iterator = this.entries.iterator()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            if (!TextUtils.isEmpty(next.value.toString())) {
                                opData[next.key] = next.value
                            }
                        }
                    }
                    // All six async keys are set whenever asyncFetchData exists, even if a field
                    // is absent and its value is null.
                    metaData.getJSONObject("asyncFetchData")?.apply {
                        opData["asyncApiName"] = this.getString("apiName")
                        opData["asyncMethod"] = this.getString("method")
                        opData["asyncVersion"] = this.getString("version")
                        opData["asyncParam"] = this.getString("param")
                        opData["asyncDataCache"] = this.getString("dataCache")
                        opData["asyncDataTransformScript"] = this.getString("dataTransformScript")
                    }
                    // The raw metaData is kept alongside the merged fields. The module data
                    // becomes {"opData": {...}}, only string trace values are kept, and non-Native
                    // floors use the same key_version name that parseComponentList gives the
                    // shared templates.
                    opData["metaData"] = metaData
                    val floorObj = JSONObject().apply {
                        this["opData"] = opData
                    }
                    (body.moduleList as MutableList<ModuleInfo>).add(
                        ModuleInfo(
                            id = floor.getString("floorKey"),
                            type = type,
                            data = floorObj.toJSONString(),
                            events = null,
                            freeBlockTemplateName = if (type == "Native") componentKey else "${componentKey}_$componentVersion",
                            traceArgs = traceInfoMetaData?.entries?.associate { entry ->
                                entry.key to entry.value as? String
                            }?.filterValues { value ->
                                value != null
                            } as? Map<String, String>,
                            modulePerLine = null
                        )
                    )
                }
            }
            return body
        }

        /**
         * Returns null when loadMoreAction or its api is missing. paramsFunc reads pageKey from
         * the root object when it is invoked, and sends the action's params as one JSON string, or
         * null when there are none.
         */
        private fun parseLoadMoreAction(rootJsonObject: JSONObject, env: String?): MtopRequest? {
            val loadMoreAction = rootJsonObject.getJSONObject("loadMoreAction")
            val loadMoreRequest = if (loadMoreAction != null) {
                val api = loadMoreAction.getString("api")
                if (api != null) {
                    MtopRequest(
                        apiName = api,
                        paramsFunc = {
                            mapOf(
                                "pageKey" to rootJsonObject.getString("pageKey"),
                                "env" to env,
                                "supportSsr" to true,
                                "gatewayParams" to loadMoreAction.getJSONObject("params")?.run {
                                    JSON.toJSONString(this)
                                }
                            )
                        },
                        version = loadMoreAction.getString("version"),
                        method = loadMoreAction.getString("method")
                    )
                } else {
                    null
                }
            } else {
                null
            }
            return loadMoreRequest
        }

        /**
         * Copies menuList under the name menuActions and copies funcList unchanged. The four color
         * arrays are converted through CommonUtil.getColorByJSONArray; keys missing from
         * navigatorProps leave styleObj untouched.
         */
        private fun preHandelNavigatorProps(navigatorProps: JSONObject, styleObj: JSONObject) {
            navigatorProps.getJSONArray("menuList")?.apply {
                styleObj["menuActions"] = this
            }
            navigatorProps.getJSONObject("funcList")?.apply {
                styleObj["funcList"] = this
            }
            navigatorProps.getJSONArray("topBarBackground")?.apply {
                styleObj["topBarBackground"] = CommonUtil.getColorByJSONArray(this)
            }
            navigatorProps.getJSONArray("stateBarColor")?.apply {
                styleObj["stateBarColor"] = CommonUtil.getColorByJSONArray(this)
            }
            navigatorProps.getJSONArray("backArrowColor")?.apply {
                styleObj["backArrowColor"] = CommonUtil.getColorByJSONArray(this)
            }
            navigatorProps.getJSONArray("topBarTitleColor")?.apply {
                styleObj["topBarTitleColor"] = CommonUtil.getColorByJSONArray(this)
            }
        }

        /**
         * pageImmersion is stored as immersion and is then copied again under its own name by the
         * loop, together with every other view property.
         */
        private fun preHandelViewProps(viewProps: JSONObject, styleObj: JSONObject) {
            styleObj.put("immersion", viewProps.get("pageImmersion"))
            val dataIt = viewProps.entries.iterator()
            while (dataIt.hasNext()) {
                val entry = dataIt.next()
                styleObj.put(entry.key, entry.value)
            }
        }

        /**
         * Returns null without styleMetaData, and in that case child pages are not cached either.
         * Navigator, view and page properties are written into one style object in that order, so
         * a later group overwrites an earlier one on a shared key. A pageProps background given as
         * an array is converted to a color, and traceInfo becomes null if its parsing throws.
         */
        private fun parseStyleMetaData(rootJsonObject: JSONObject): PageLayoutModel.ExtraModel? {
            val styleMetaData = rootJsonObject.getJSONObject("styleMetaData") ?: return null
            val styleObj = JSONObject()
            var title: String? = null
            styleMetaData.getJSONObject("navigatorProps")?.apply {
                title = this.getString("pageTitle")
                preHandelNavigatorProps(this, styleObj)
            }
            styleMetaData.getJSONObject("viewProps")?.apply {
                preHandelViewProps(this, styleObj)
            }
            styleMetaData.getJSONObject("pageProps")?.apply {
                val dataIt = this.entries.iterator()
                while (dataIt.hasNext()) {
                    val entry = dataIt.next()
                    var value: Any? = entry.value
                    if ("background" == entry.key && entry.value is JSONArray) {
                        value = CommonUtil.getColorByJSONArray(value as JSONArray)
                    }
                    styleObj.put(entry.key, value)
                }
            }
            catchChildPageInfo(styleMetaData)
            val traceInfo = try {
                JSON.parseObject(
                    rootJsonObject.getJSONObject("traceInfoMetaData")?.toJSONString(),
                    PageLayoutModel.ExtraModel.TraceInfo::class.java
                )
            } catch (t: Throwable) {
                null
            }
            return PageLayoutModel.ExtraModel(title, styleObj, traceInfo)
        }

        /**
         * Any throwable while building a part discards the whole layout and returns null. A part
         * that is merely absent stays null while the others are still filled.
         */
        fun parseMetaPageLayout(rootJsonObject: JSONObject, env: String?): PageLayoutModel? {
            return try {
                PageLayoutModel().apply {
                    this.extra = parseStyleMetaData(rootJsonObject)
                    this.sharedTemplates = parseComponentList(rootJsonObject)
                    this.body = parseFloorList(rootJsonObject)
                    this.loadMoreAction = parseLoadMoreAction(rootJsonObject, env)
                }
            } catch (t: Throwable) {
                null
            }
        }
    }
}
