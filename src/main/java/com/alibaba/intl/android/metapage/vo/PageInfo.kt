/*
 * Holds what is needed to load one page, the page key, optional page id, API name, SSR flag,
 * runtime parameters and top data, and derives display and popup flags from the runtime parameter
 * values. Most flags are read once, when the object is built, so later changes to the mutable
 * runtimeParams do not reach them. pageLimit, env and pageRequest are lazy and read their inputs
 * on first access. getID hashes the request ID together with a random per-instance id. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.alibaba.intl.android.metapage.vo

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.metapage.util.LocalDxInfoUtils
import com.alibaba.intl.android.metapage.util.MD5Utils
import com.alibaba.intl.android.mtop.MtopClient
import java.util.UUID

/**
 * page info.
 * page: dx page
 * pageId: free page
 * popupMode: 是否为弹层URL模式
 * popupHeightType: 弹层高度类型
 * customPopupHeight: 弹层高度
 * maxPopupHeight: 弹层容器所能占用的最大高度
 * maxPopupHeightRatio: 弹层容器所能占用的最大高度比例
 * enableRefresh: dx页面是否可刷新
 * enableScrollToTop: dx/free页面是否可点击回到顶部
 * showLoadMore: dx页面是否需要loadMore和刷新UI组件
 * showLoading: 是否在请求参数页前显示loading页
 */
data class PageInfo(
    val page: String,
    val pageId: String?,
    var runtimeParams: MutableMap<String, Any?>?,
    var topData: List<JSONObject>?,
    val ssr: Boolean = false,
    val api: String,
) :
    Parcelable, ID {

    /**
     * Keys that are looked up in runtimeParams or put into the request parameter map.
     */
    companion object {
        const val PARAM_PAGE_NAME = "page"
        const val PARAM_PAGE_NAME_NEW = "pageKey"

        const val PARAM_PAGE_ID = "pageId"
        const val PARAM_ENV = "env"
        const val PARAM_TOP_DATA = "topData"
        const val PARAM_PAGE_MODE = "pageMode"
        const val PARAM_SSR = "isSSR"
        const val PARAM_SKELETON_PATH = "skeletonPath"
        const val PARAM_ENABLE_LOADING_PROGRESS = "showLoading"
        const val PARAM_PAGE_LIMIT = "pageLimit"
        const val PARAM_ENABLE_LOAD_MORE = "showLoadMore"
        const val PARAM_ITEM_POSITION = "itemPosition"
        const val PARAM_GATEWAY_PARAMS = "gatewayParams"
        const val PARAM_GATEWAY_API = "gatewayApi"
        const val PARAM_SUPPORT_SSR = "supportSsr"
        const val PARAM_PAGE_TITLE = "pageTitle"
        const val PARAM_ENABLE_POPUP_CLOSE_ON_TOUCH = "enablePopupCloseOnTouch"
        const val PARAM_ENABLE_POPUP_CLOSE_AFTER_STOP = "popClickFinish"
        const val PARAM_MAX_POPUP_HEIGHT = "maxPopupHeight"
        const val PARAM_MAX_POPUP_HEIGHT_RATIO = "maxPopupHeightRatio"
        const val PARAM_TITLE_LEADING = "titleLeading"
        const val PARAM_ENABLE_REFRESH = "enableRefresh"
        const val PARAM_ENABLE_SCROLL_TOP = "enableScrollToTop"
        const val PARAM_ENABLE_PAGE_INFO_CACHE = "enablePageInfoCache"
        const val PARAM_ENABLE_TOP_DATA = "appendTopData"
        const val PARAM_DISPLAY_MODE = "displayMode"


        /**
         * Android restores instances through this creator, which calls the Parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PageInfo> = object : Parcelable.Creator<PageInfo> {
            override fun createFromParcel(parcel: Parcel): PageInfo {
                return PageInfo(parcel)
            }
            override fun newArray(size: Int): Array<out PageInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A new random value for each instance and never written to the Parcel, so an unparcelled copy
     * gets a different id and getID result. It is not a constructor parameter, so data-class
     * equals ignores it.
     */
    val id: String = UUID.randomUUID().toString()

    /**
     * envMode 1 gives the test value and any other value, or no runtime, gives online. The
     * free-page API gets lowercase "test"/"online", while every other API gets "Test"/"Online".
     */
    val env: String by lazy {
        val envCode = MtopClient.getMtopRuntime()?.envMode ?: 0
        if (envCode == 1) {
            if (api == "mtop.alibaba.intl.mobile.requestFreePage") "test" else "Test"
        } else {
            if (api == "mtop.alibaba.intl.mobile.requestFreePage") "online" else "Online"
        }
    }

    // 连接参数模式为弹层
    val popupMode = runtimeParams?.get(PARAM_DISPLAY_MODE) == "popup"

    /**
     * True unless the value is exactly the string "false", so a missing key gives true.
     */
    val titleLeading = runtimeParams?.get(PARAM_TITLE_LEADING) != "false"

    // dx 页面弹层高度类型
    val popupHeightType = runtimeParams?.get("popupHeightType")?.toString()

    // dx 页面自定义弹层高度
    val customPopupHeight = runtimeParams?.get("height")?.toString()?.let {
        // A value such as "abc" gives null rather than throwing, just like a missing key.
        try {
            it.toInt()
        } catch (e: Throwable) {
            null
        }
    }

    // dx 页面下弹层容器是否支持下滑拖动关闭，默认为false
    val enablePopupSwipeClose = runtimeParams?.get("enablePopupSwipeClose") == "true"

    /**
     * These compare the raw value with the string "true", so a Boolean true stored in the map does
     * not match.
     */
    val enablePopupCloseOnTouch = runtimeParams?.get(PARAM_ENABLE_POPUP_CLOSE_ON_TOUCH) == "true"
    val enablePopupCloseAfterStop = runtimeParams?.get(PARAM_ENABLE_POPUP_CLOSE_AFTER_STOP) == "true"

    // 弹层容器所能占用的最大高度
    val maxPopupHeight = try {
        // A missing or unparsable value gives 0f.
        runtimeParams?.get(PARAM_MAX_POPUP_HEIGHT)?.toString()?.toFloat() ?: 0f
    } catch (e: Throwable) {
        0f
    }

    // 弹层容器所能占用的最大高度比例
    val maxPopupHeightRatio = try {
        runtimeParams?.get(PARAM_MAX_POPUP_HEIGHT_RATIO)?.toString()?.toFloat() ?: 0f
    } catch (e: Throwable) {
        0f
    }

    // 弹层容器位置，默认为0
    val itemPosition = try {
        // A missing key turns into the string "null", which fails toInt and gives 0.
        runtimeParams?.get(PARAM_ITEM_POSITION).toString().toInt()
    } catch (e: Throwable) {
        0
    }

    val pageTitle = runtimeParams?.get(PARAM_PAGE_TITLE)?.toString()

    // 连接参数模式为page
    val pageMode = runtimeParams?.get(PARAM_PAGE_MODE) == "true"

    /**
     * These three flags default to true when the key is absent. Because toString() is applied
     * first, both the Boolean true and the string "true" enable the flag. Any other value disables
     * it.
     */
    val enableRefresh = (runtimeParams?.get(PARAM_ENABLE_REFRESH)?.toString() ?: "true") == "true"

    val enableScrollToTop = (runtimeParams?.get(PARAM_ENABLE_SCROLL_TOP)?.toString() ?: "true") == "true"

    // dx 页面是否展示loadMore和刷新 UI组件
    val showLoadMore = (runtimeParams?.get(PARAM_ENABLE_LOAD_MORE)?.toString() ?: "true") == "true"
    
    // 是否在请求参数页前显示loading页
    var showLoading = (runtimeParams?.get(PARAM_ENABLE_LOADING_PROGRESS)?.toString() ?: "true") == "true"

    /**
     * Exposed as Lazy<Int>, so callers read .value. It parses runtimeParams at first access and
     * falls back to 2 when the value is missing or not a number.
     */
    val pageLimit: Lazy<Int> = lazy {
        try {
            runtimeParams?.get("pageLimit").toString().toInt()
        } catch (e: Throwable) {
            2
        }
    }

    val pageRequest: MtopRequest by lazy {
        MtopRequest(api, {
            // The free-page API sends page, pageId and env. Other APIs send the page under pageKey
            // together with the localDx info stored for that page.
            val params =
                if (api == "mtop.alibaba.intl.mobile.requestFreePage") {
                    // free page request
                    mutableMapOf<String, Any?>(
                        PARAM_PAGE_NAME to page,
                        PARAM_PAGE_ID to pageId,
                        PARAM_ENV to env
                    )
                } else {
                    // request by page key
                    mutableMapOf<String, Any?>(
                        PARAM_PAGE_NAME_NEW to page,
                        PARAM_ENV to env,
                        "localDx" to LocalDxInfoUtils.loadDxInfoFromSp(page)
                    )
                }

            // For SSR on other APIs, supportSsr is set and gatewayParams is sent as null. For SSR
            // on the free-page API, all runtimeParams are merged in and can overwrite page, pageId
            // or env. Without SSR, only the base parameters are sent.
            if (ssr && "mtop.alibaba.intl.mobile.requestFreePage" != api) {
                params[PARAM_SUPPORT_SSR] = true
                params[PARAM_GATEWAY_PARAMS] = null
            } else if (ssr) {
                runtimeParams?.also {
                    params.putAll(it)
                }
            }

            params
        })
    }

    /**
     * sdkVersion and metapage_page_id are left out when they are null. ssr is sent as
     * "true"/"false".
     */
    fun buildTraceArgs(): Map<String, String> {
        return HashMap<String, String>().apply {
            Constants.SDK_VERSION?.let { put("sdkVersion", it) }
            pageId?.let { put("metapage_page_id", it) }
            put("page", page)
            put("ssr", ssr.toString())
        }
    }

    /**
     * Example: request ID "r" and id "u" give the MD5 of "r_u". If hashing throws, the unhashed
     * "r_u" is returned.
     */
    override fun getID(): String {
        var id = "${pageRequest.getID()}_$id"
        try {
            id = MD5Utils.generate(id)
        } catch (e: Throwable) {

        }
        return id
    }

    /**
     * Caching is on by default. Once the key is present, only the string "true" keeps it on.
     */
    fun pageCacheEnable(): Boolean {
        runtimeParams?.also {
            if (it.containsKey(PARAM_ENABLE_PAGE_INFO_CACHE)) {
                return (it[PARAM_ENABLE_PAGE_INFO_CACHE] == "true")
            }
        }
        return true
    }

    /**
     * for Parcel
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        mutableMapOf<String, Any?>().apply {
            // Reads the fields in the order writeToParcel writes them: page, pageId, map, list,
            // ssr int, api.
            parcel.readMap(this, PageInfo::class.java.classLoader)
        },
        mutableListOf<JSONObject>().apply {
            parcel.readList(this, JSONObject::class.java.classLoader)
        },
        1 == parcel.readInt(),
        parcel.readString()!!
    )

    /**
     * Any change here must also be made to the Parcel constructor, or the fields will be read into
     * the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(page)
        dest.writeString(pageId)
        dest.writeMap(runtimeParams)
        dest.writeList(topData)
        dest.writeInt(if (ssr) 1 else 0)
        dest.writeString(api)
    }

    override fun describeContents(): Int { return 0 }

}
