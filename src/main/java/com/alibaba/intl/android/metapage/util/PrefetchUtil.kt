/*
 * Warms the MetaPage cache ahead of navigation in two ways. preFetch takes a list of routes, given
 * either as a JSON array string or as a List, and checks the Orange switch on the caller's thread.
 * It then builds page info for each route on a worker thread. For cache-enabled pages with no
 * existing cache, it issues a CACHE_FIRST request on the main thread and observes the resulting
 * LiveData only until its first value. prefetchByMTOPFly instead rewrites one page URI into a
 * query of page and request parameters and hands it to MtopFly.onRoute.
 */
package com.alibaba.intl.android.metapage.util

import android.alibaba.support.util.LogUtil
import android.content.Context
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.mtopfly.MtopFly
import com.alibaba.intl.android.metapage.AppExecutors
import com.alibaba.intl.android.metapage.repository.CacheRepository
import com.alibaba.intl.android.metapage.vo.Constants
import com.alibaba.intl.android.metapage.vo.Resource
import com.alibaba.intl.android.metapage.vo.Source
import com.alibaba.intl.android.metapage.vo.call
import com.taobao.orange.OrangeConfig
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * MetaPage 预取逻辑
 *
 */
object PrefetchUtil {

    private val TAG: String = PrefetchUtil::class.java.simpleName + ".AliSourcingMetaPage"

    private var mRetryCount : Int = 0

    @JvmStatic
    fun preFetch(context: Context?, prefetchRoutes: String?, lifecycleOwner: LifecycleOwner?, traceArgs:HashMap<String, String>?) {
        // Any failure, including malformed JSON in prefetchRoutes, is caught and dropped silently.
        runCatching {
            if (context == null || prefetchRoutes.isNullOrEmpty()) {
                return@runCatching
            }
            // prefetchRoutes must be a JSON array of strings, for example ["routeA","routeB"].
            val prefetchRouteList = com.alibaba.fastjson.JSON.parseArray(prefetchRoutes, String::class.java)
            preFetch(context, prefetchRouteList, lifecycleOwner, traceArgs)
        }
    }

    @JvmStatic
    fun preFetch(
        context: Context,
        prefetchRouteList: List<String>?,
        lifecycleOwner: LifecycleOwner?,
        traceArgs: HashMap<String, String>?) {
        if (prefetchRouteList.isNullOrEmpty()) {
            return
        }
        // 预取开关由 Orange 配置控制，默认开启
        if ("true" != OrangeConfig.getInstance().getConfig("asc_metapage", "preFetchEnable", "true")) {
            return
        }
        // Route parsing and cache checks run off the main thread.
        AppExecutors.get().workThread().execute {
            preFetchImplement(context, prefetchRouteList, lifecycleOwner, traceArgs)
        }
    }

    private fun preFetchImplement(
        context: Context,
        prefetchRouteList: List<String>,
        lifecycleOwner: LifecycleOwner?,
        traceArgs:HashMap<String, String>?) {
        for (prefetchRoute in prefetchRouteList) {
            // Each route has its own runCatching, so an exception in one route skips only that
            // route.
            runCatching {
                val pageInfo = Constants.buildPageInfo(prefetchRoute, null, null)
                if (pageInfo == null) {
                    return@runCatching
                }
                if (!pageInfo.pageCacheEnable()) {
                    return@runCatching
                }
                // Routes already cached under the request ID, or with a child page cache, are
                // skipped so repeated prefetches do not fetch again.
                if (CacheRepository.get().cacheExists(pageInfo.pageRequest.getID()) || pageInfo.pageRequest.hasChildPageCache()) {
                    LogUtil.d(TAG, "preFetch cacheExists prefetchRoute=" + prefetchRoute + " cacheId=" + pageInfo.pageRequest.getID())
                    return@runCatching
                }
                LogUtil.d(TAG, "start preFetch prefetchRoute=" + prefetchRoute + " cacheId=" + pageInfo.pageRequest.getID())
                val map = pageInfo.buildTraceArgs()
                val args = HashMap<String, String>(map)
                args["from"] = "preFetch"
                // Caller traceArgs are applied last and override both the page trace args and
                // "from"; for example, traceArgs {from=home} yields from=home.
                traceArgs?.let { args.putAll(it) }
                // LiveData observation has to happen on the main thread, so the request and its
                // observer are posted there.
                AppExecutors.get().mainThread().execute {
                    val resultLiveData = pageInfo.pageRequest.call(
                        pageInfo.id,
                        context,
                        CachePolicy.CACHE_FIRST,
                        null,
                        null,
                        pageInfo.page,
                        null,
                        args
                    ) { it as Resource<Source<JSONObject>> }
                    // 收到首次结果后即移除观察者
                    if (lifecycleOwner != null) {
                        // Because the observer is tied to the lifecycle, it is also dropped if the
                        // owner is destroyed before any result arrives.
                        resultLiveData.observe(lifecycleOwner, object : Observer<Resource<Source<JSONObject>>> {
                            override fun onChanged(value: Resource<Source<JSONObject>>) {
                                resultLiveData.removeObserver(this)
                            }
                        })
                    } else {
                        // Without an owner, the observer stays registered until the first value
                        // arrives.
                        resultLiveData.observeForever(object : Observer<Resource<Source<JSONObject>>> {
                            override fun onChanged(value: Resource<Source<JSONObject>>) {
                                resultLiveData.removeObserver(this)
                            }
                        })
                    }
                }
            }
        }
    }

    @JvmStatic
    fun preFetchFromOrange() {
    }

    /**
     * 通过 MTOPFly 进行预取数据
     * @param pageUri 页面URI
     */
    @JvmStatic
    fun prefetchByMTOPFly(pageUri: String) {
        runCatching {
            // The return inside the inline runCatching exits prefetchByMTOPFly itself, so a URI
            // that yields no page info ends the call.
            val pageInfo = Constants.buildPageInfo(pageUri, null, null) ?: return
            // Marks the runtime params as not a refresh load before the request is built; this
            // does nothing when runtimeParams is null.
            pageInfo.runtimeParams?.put("loadByRefresh", false)
            val requestParams = pageInfo.pageRequest.requestParams
            if (requestParams.isNullOrEmpty()) {
                return
            }
            // The comparison ignores case; pages backed by this API are not prefetched this way.
            if ("mtop.alibaba.intl.mobile.requestFreePage".lowercase(Locale.ROOT) == pageInfo.pageRequest.apiName.lowercase(
                    Locale.ROOT
                )
            ) {
                return
            }
            val parsePageUri = Uri.parse(pageUri)
            // The names are copied into a mutable set so that topData can be dropped from the
            // forwarded parameters.
            val queries = HashSet(parsePageUri.queryParameterNames)
            queries.remove("topData")

            val preUri = parsePageUri.buildUpon()
            // The original query is cleared so that triger=manual is always the first parameter
            // and every other value comes from finalParams.
            preUri.clearQuery()
            preUri.appendQueryParameter("triger","manual")

            val finalParams = HashMap<String, String>()
            for (key in queries) {
                val value = parsePageUri.getQueryParameter(key) ?: continue
                finalParams[key] = value
            }
            // supportSsr=true is added only for SSR pages whose URI does not already set it.
            if (pageInfo.ssr && !queries.contains("supportSsr")) {
                finalParams["supportSsr"] = "true"
            }
            // Request params are written after the URI params, so they win on equal keys.
            // Non-string values are serialized with fastjson; for example, the number 1 becomes
            // "1" and a list becomes "[1,2]".
            for (item in requestParams) {
                when (item.value) {
                    is String -> {
                        finalParams[item.key] = item.value as String
                    }
                    else -> {
                        finalParams[item.key] = JSON.toJSONString(item.value)
                    }
                }
            }
            // The parameters follow HashMap iteration order, so their order after triger is not
            // fixed.
            for (item in finalParams) {
                preUri.appendQueryParameter(item.key, item.value)
            }
            val uri = preUri.build().toString()
            MtopFly.onRoute(uri, "MetaPagePrefetch")
        }.exceptionOrNull()?.let {
            LogUtil.e(TAG, "MetaPagePrefetch", it)
        }
    }
}
