/*
 * Holds the string keys, view-type names and API names shared by the meta page code, and turns a
 * page URL plus an optional Bundle and top data into a PageInfo. buildPageInfo drives the flow:
 * buildRuntimeParams merges URL query values, Bundle extras and client headers; useNewPageContract
 * and getNewPageContractMapInfo choose the gateway API and page key; isSsrEnabled decides
 * server-side rendering. Several decisions read OrangeConfig remote values with built-in JSON
 * defaults, and the page contract map is read once and kept in a private field. The version fields
 * are read from the SourcingBase application context when the object is first initialized, so
 * SourcingBase must be set up before then.
 */
package com.alibaba.intl.android.metapage.vo

import android.alibaba.support.util.ApplicationUtil
import android.alibaba.support.util.ScreenSizeUtil
import android.alibaba.support.util.modalpopup.ModalPopupUtil
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.sourcingbase.SourcingBase
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.intl.android.metapage.component.GatewayHeaderFactoryManager
import com.alibaba.intl.android.metapage.ui.MetaPageListFragment
import com.alibaba.intl.android.metapage.util.ResUtils
import com.taobao.android.dinamicx.widget.utils.DXScreenTool
import com.taobao.orange.OrangeConfig

object Constants {
    const val API_NAME = "mtop.alibaba.intl.mobile.requestFreePage"
    const val API_NAME_NEW = "mtop.alibaba.intl.mobile.requestMetaPage"

    const val ACTION_METAPAGE_UPDATE_DATA_EVENT = "MetaPage_Update_Data_Event"

    const val VIEW_TYPE_META_PAGE_TAG = "MetaPage_Tag"
    const val VIEW_TYPE_META_PAGE_TAG_NEW = "MetaPage_TAG_NEW"
    const val VIEW_TYPE_META_PAGE_TAB = "MetaPage_Tab"
    const val VIEW_TYPE_META_PAGE_BLOCK = "MetaBlockCell"
    const val VIEW_TYPE_META_PAGE_VIDEO_VIEW = "MetaPage_VideoView"
    const val VIEW_TYPE_TAG_MUTABLE_SELECT = "mutableSelect"
    const val VIEW_TYPE_FREE_PAGE_BLOCK = "freeBlock"
    const val VIEW_TYPE_TAG_FILTER_BLOCK = "tagFilter"
    const val VIEW_TYPE_TAG_FILTER_BLOCK_NEW = "tagFilterNew"
    const val VIEW_TYPE_PRODUCT_PROMOTION = "productPromotion"
    const val VIEW_TYPE_VIDEO_CELL = "VideoCell"
    const val VIEW_TYPE_TAG_FILTER_KEY = "filterTagsKey"
    const val VIEW_TYPE_NATIVE = "Native"
    const val VIEW_TYPE_DX = "DX"
    const val VIEW_TYPE_TAB = "tab"
    const val VIEW_TYPE_ACTION_BAR = "freeBlock_topBar"
    const val VIEW_TYPE_LIST_HEADER = "ListHeaderCell"
    const val VIEW_TYPE_MINISITE_PRODUCT_PROMOTION = "Ministie_Product_Promotion"

    const val TAG_TIME = "MetaPageTime"
    const val TYPE_VV = "vv"

    const val MP_PAGE_TYPE = "mp_page_type"

    const val HEADER_SDK_VERSION = "sdkVersion"
    private const val HEADER_VERSION_CODE = "versionCode"
    private const val HEADER_VERSION_NAME = "versionName"

    /**
     * 新旧版本的枚举值
     */
    const val KEY_MP_VERSION = "mpVersion"
    const val KEY_MP_VERSION_V2 = "V2"

    const val KEY_IS_FIRST_SCREEN_REQUEST = "isFirstScreenRequest"

    private const val HEADER_PLATFORM = "platform"

    /**
     * 自定义组件Key
     */
    const val MODULE_NAME = ".AliSourcingMetaPage"
    const val MODULE_META_DATA = "metaData"
    const val MODULE_OP_DATA = "opData"
    const val MODULE_HSF_RESULT = "hsf-result"
    const val MODULE_RENDER_PROP_PAGE_PARAMS = "pageParams"
    const val MODULE_RENDER_PROP_INDEX_IN_MODULE = "indexInModule"
    const val MODULE_RENDER_PROP_INDEX_IN_PAGE = "indexInList"
    const val MODULE_RENDER_PROP_INDEX_IN_CARD = "cardPosition"

    const val MODULE_PROP_IS_LIST_VIEW = "listView"
    const val MODULE_PROP_LIST_HEADER = "listHeader"
    const val MODULE_PROP_LIST_SUB_HEADER = "subTitle"
    const val MODULE_PROP_SPAN_COUNT = "spanCount"
    const val MODULE_PROP_IGNORE_FLOOR = "ignoreFloor"
    const val MODULE_PROP_IS_BOTTOM_VIEW = "isBottomView"
    const val MODULE_PROP_IS_HEADER_VIEW = "isHeaderView"
    const val MODULE_PROP_ENABLE_TOOLBAR_ALPHA = "enableToolBarAlpha"

    const val MODULE_PROP_SHOW_EMPTY_IN_FLOOR = "showEmptyInFloor"
    const val MODULE_PROP_SHOW_ERROR_IN_FLOOR = "showErrorInFloor"
    const val MODULE_PROP_TOP_DATA_BYPASS = "topDataByPass"
    const val MODULE_PROP_PRE_DATA_BYPASS = "preDataByPass"
    const val MODULE_PROP_AUTO_EXPO_TRACK = "autoExpoTrack"

    const val MODULE_PROP_MTOP_API = "apiName"
    const val MODULE_PROP_MTOP_VERSION = "version"
    const val MODULE_PROP_MTOP_PARAMS = "param"
    const val MODULE_PROP_MTOP_USER_ID = "userIdParam"
    const val MODULE_PROP_MTOP_CACHE = "dataCache"
    const val MODULE_PROP_MTOP_CACHE_KEY = "floorCacheKey"
    const val MODULE_PROP_MTOP_METHOD = "method"

    const val MODULE_PROP_CUSTOM_TYPE = "customCellType"
    const val MODULE_PROP_CUSTOM_TYPE_FP = "type"

    const val MODULE_PROP_SCRIPT_DATA_TRANSFORM = "dataTransformScript"
    const val MODULE_PROP_SCRIPT_ASYNC_DATA_TRANSFORM = "asyncDataTransformScript"
    const val MODULE_PROP_SCRIPT_ON_SHOW = "onShownEventScript"
    const val MODULE_PROP_SCRIPT_ON_HIDDEN = "onHiddenEventScript"

    // TAB
    const val MODULE_PROP_TAB_TEXT_COLOR = "tabTextColor"
    const val MODULE_PROP_TAB_TEXT_COLOR_SELECTED = "tabSelectedTextColor"
    const val MODULE_PROP_TAB_TEXT_SIZE = "tabTextFontSize"
    const val MODULE_PROP_TAB_TEXT_SIZE_SELECTED = "tabSelectedTextFontSize"
    const val MODULE_PROP_TAB_TEXT_STYLE = "tabTextStyle"
    const val MODULE_PROP_TAB_TEXT_STYLE_SELECTED = "tabSelectedTextStyle"
    const val MODULE_PROP_TAB_CHANGED_SCRIPT = "onTabChange"
    const val MODULE_PROP_TAB_INDICATOR_COLOR = "tabIndicatorColor"
    const val MODULE_PROP_TAB_INDICATOR_ENABLE = "tabIndicatorEnable"
    val REQUEST_CODE_TAB_SELECT = 10000

    // List
    const val MODULE_PROP_LIST_PAGE_SIZE = "pageSize"
    const val MODULE_PROP_START_PAGE_INDEX = "startPageIndex"
    const val MODULE_PROP_END_PAGE_INDEX = "endPageIndex"
    const val MODULE_PROP_LOAD_MORE_RETAIN_COUNT = "loadMoreRetainCount"

    // ASYNC
    const val MODULE_PROP_ASYNC_MTOP_API = "asyncApiName"
    const val MODULE_PROP_ASYNC_MTOP_METHOD = "asyncMethod"
    const val MODULE_PROP_ASYNC_MTOP_VERSION = "asyncVersion"
    const val MODULE_PROP_ASYNC_MTOP_PARAMS = "asyncParam"
    const val MODULE_PROP_ASYNC_MTOP_USER_ID = "asyncUserIdParam"
    const val MODULE_PROP_ASYNC_MTOP_CACHE_KEY = "asyncFloorCacheKey"
    const val MODULE_PROP_ASYNC_MTOP_DATA_CACHE = "asyncDataCache"

    internal val LOCAL_RENDER_PROPS: List<String> = listOf(
        MODULE_RENDER_PROP_PAGE_PARAMS,
        MODULE_RENDER_PROP_INDEX_IN_MODULE,
        MODULE_RENDER_PROP_INDEX_IN_PAGE,
        MODULE_OP_DATA
    )

    /**
     * Computed once at object initialization. The type is nullable, so a null SDK version can
     * reach the runtime params under sdkVersion.
     */
    val SDK_VERSION: String? =
        ResUtils.getString(SourcingBase.getInstance().applicationContext, "METAPAGE_SDK_VERSION")
    val VERSION_CODE =
        ApplicationUtil.getVerCode(SourcingBase.getInstance().applicationContext)
    val VERSION_NAME =
        ApplicationUtil.getVersion(SourcingBase.getInstance().applicationContext)
    private const val PLATFORM_ANDROID = "Android"

    object SpKey {
        const val NAME_SPACE = "MetaPage"
    }

    object SharedPreferenceKey {
        const val NAME_SPACE = "MetaPage"
    }

    const val ORANGE_METAPAGE_NAME_SPACE = "asc_metapage"

    const val META_PAGE_PERF = "MetaPagePerf"
    const val META_PAGE = "MetaPage"
    const val META_PAGE_REQUEST = "MetaPageRequest"
    const val META_PAGE_UI = "MetaPageUI"

    @JvmStatic
    fun buildPageInfo(url: String?, params: Bundle?, topData: List<JSONObject?>?): PageInfo? {
        // A null url ends the build with a null PageInfo before any params or config are read.
        val uri = Uri.parse(url ?: return null)

        // 1. get all header
        val runtimeParams: MutableMap<String, Any?> = buildRuntimeParams(uri, params)

        // 2. read page from uri
        val pageId = uri.getQueryParameter("pageId")
        // An explicit gatewayApi query value always wins. Otherwise the new API is chosen when the
        // runtime params carry mpVersion equal to V2, or when the remote contract map has an entry
        // for this pageId that is valid for the installed version code.
        var gatewayApi = uri.getQueryParameter("gatewayApi")
        if (null == gatewayApi) {
            gatewayApi = if (useNewPageContract(pageId, runtimeParams)) {
                API_NAME_NEW
            } else {
                API_NAME
            }
        }
        // Only the old API reads the page directly from the page query parameter. Any other
        // gateway API, including a custom one from the URL, tries pageKey first, then the page
        // mapped from the contract map, then falls back to page. For example, a pageId found in
        // the map with no pageKey in the URL yields the mapped page name.
        var page: String?
        page = if (API_NAME == gatewayApi) {
            uri.getQueryParameter("page")
        } else {
            var pageKey = uri.getQueryParameter("pageKey")
            if (pageKey == null) {
                // A failure while reading the map is swallowed, so the page query value is used
                // instead.
                pageKey = try {
                    //映射逻辑，做新老契约的映射
                    getNewPageContractMapInfo(pageId)?.getString("page")
                } catch (t: Throwable) {
                    null
                }
                pageKey ?: uri.getQueryParameter("page")
            } else {
                pageKey
            }
        }
        // Page is never null in PageInfo; a URL with none of these keys gives an empty page.
        if (page == null) {
            page = ""
        }



        // 4. get topData
        var newTopData = topData
        // An empty caller list counts as absent, so the appendTopData fallback can still apply.
        if (newTopData != null && newTopData.isEmpty()) {
            newTopData = null
        }
        val jsonArray = if (null != newTopData) {
            newTopData
        } else if (uri.getBooleanQueryParameter("appendTopData", false)) {
            // topData here comes from the merged runtime params, so it can be a query value or a
            // Bundle extra. Bad JSON gives null rather than failing the page build.
            try {
                JSON.parseArray(
                    runtimeParams["topData"]?.toString(),
                    JSONObject::class.java
                )
            } catch (t: Throwable) {
                null
            }
        } else {
            null
        }

        // 5. is SSR
        val enableSsr = uri.getQueryParameter("isSSR")
        // An explicit isSSR enables SSR only when it is exactly "true"; any other value, such as
        // "1", disables it. Without isSSR, SSR is on for the freePage authority or when the page
        // is listed in the remote ssrEnableList.
        val ssr =
            when (enableSsr) {
                null -> "freePage" == uri.authority || isSsrEnabled(page)
                else -> "true" == enableSsr
            }

        // Null entries in the top data are dropped before they reach PageInfo.
        return PageInfo(page, pageId, runtimeParams, jsonArray?.filterNotNull(), ssr, gatewayApi)
    }

    private fun buildRuntimeParams(uri: Uri, pageParams: Bundle?): MutableMap<String, Any?> {
        val map: MutableMap<String, Any?> = HashMap()

        // page
        val queryParameterNames = uri.queryParameterNames
        // Query values go in first, skipping names listed in MetaPageListFragment.PAGE_VALUES.
        // Later writes overwrite earlier ones, so a Bundle key with the same name replaces a query
        // value, and the version, platform and gateway headers replace both.
        queryParameterNames?.forEach { queryName ->
            if (!MetaPageListFragment.PAGE_VALUES.contains(queryName)) {
                uri.getQueryParameter(queryName)?.also { map[queryName] = it }
            }
        }

        // bundle
        pageParams?.also { bundle ->
            bundle.keySet().forEach { key ->
                map[key] = bundle[key]
            }
        }

        map[HEADER_VERSION_CODE] = VERSION_CODE
        map[HEADER_VERSION_NAME] = VERSION_NAME
        map[HEADER_SDK_VERSION] = SDK_VERSION
        map[HEADER_PLATFORM] = PLATFORM_ANDROID
        // Added last, so gateway headers override every earlier entry with the same key.
        map.putAll(GatewayHeaderFactoryManager.getAllHeaders())
        return map
    }

    /* ================ Util method ================ */
    fun getPopupHeight(context: Context, heightType: String?, customHeight: Int?): Int =
        when {
            // heightType is checked before customHeight, so a custom height applies only when the
            // type matches none of H1, H2 or H3. H1 is the screen height minus the status bar. On
            // a 2000 px screen, H2 gives 1700 and H3 gives 1200, and the final fallback is also
            // 1700.
            heightType == ModalPopupUtil.Constants.POPUP_H1 -> DXScreenTool.getScreenHeight(context) - ScreenSizeUtil.getStatusBarHeight(
                context
            )

            heightType == ModalPopupUtil.Constants.POPUP_H2 -> (DXScreenTool.getScreenHeight(context) * 0.85).toInt()

            heightType == ModalPopupUtil.Constants.POPUP_H3 -> (DXScreenTool.getScreenHeight(context) * 0.6).toInt()

            customHeight != null -> customHeight

            else -> (DXScreenTool.getScreenHeight(context) * 0.85).toInt()
        }

    /* ================ Orange 配置 =============== */
    fun getDXBizCodeByConfig(pageInfo: PageInfo): String {
        // DX共享模式：“public”：公共，“page”：页面，其他：页面_ID
        val deBizCodeType = OrangeConfig.getInstance()
            .getConfig("asc_metapage", "DXEngineShareMode", "public")
        // When the key is missing, the mode defaults to public, which gives the fixed code
        // MetaPage. A null config result and any unknown mode both give page plus an underscore
        // plus the ID; for example, page home with ID 12 gives home_12, so pages with different
        // IDs get different biz codes.
        return if (deBizCodeType != null) {
            if ("public" == deBizCodeType) {
                "MetaPage"
            } else if ("page" == deBizCodeType) {
                pageInfo.page
            } else {
                pageInfo.page + "_" + pageInfo.getID()
            }
        } else {
            pageInfo.page + "_" + pageInfo.getID()
        }
    }

    /**
     * Cache of the contract map JSON. Once a non-null value is read it is kept for the life of the
     * process, and later remote config changes are not reread. A null result leaves the field
     * null, so the next call asks again.
     */
    private var newPageContractMapInfoJson: String? = null

    fun useNewPageContract(pageId: String?, runtimeParams: Map<String, Any?>?): Boolean {
        // mpVersion is compared by equality with the string V2, so only a String value V2 from the
        // query or Bundle forces the new contract. In every other case, the contract map decides.
        return if (runtimeParams?.get(KEY_MP_VERSION) == KEY_MP_VERSION_V2) true else getNewPageContractMapInfo(
            pageId
        ) != null
    }

    private fun getNewPageContractMapInfo(pageId: String?): JSONObject? {
        // An empty or null pageId returns before any config is read or cached.
        if (TextUtils.isEmpty(pageId)) {
            return null
        }
        if (newPageContractMapInfoJson == null) {
            newPageContractMapInfoJson = OrangeConfig.getInstance().getConfig(
                ORANGE_METAPAGE_NAME_SPACE,
                "newPageContractMapInfo",
                "{\"364501\":{\"pageId\":\"41001\",\"page\":\"TrueView_Foryou\",\"verCode\":\"82900\"},\"366001\":{\"pageId\":\"55001\",\"page\":\"FeedsVideoPreview\",\"verCode\":\"82900\"},\"369501\":{\"pageId\":\"26001\",\"page\":\"TrueView_HotTopic_Detail\",\"verCode\":\"82700\"},\"375503\":{\"pageId\":\"34001\",\"page\":\"trueview_profile\",\"verCode\":\"82700\"},\"376001\":{\"pageId\":\"34002\",\"page\":\"trueview_profile_sub\",\"verCode\":\"82700\"},\"383506\":{\"pageId\":\"83001\",\"page\":\"trueview_center_follow\",\"verCode\":\"83900\"},\"384002\":{\"pageId\":\"54002\",\"page\":\"live_center_scene\",\"verCode\":\"83300\"},\"385501\":{\"pageId\":\"43001\",\"page\":\"live_factory_page\",\"verCode\":\"83300\"},\"385502\":{\"pageId\":\"47001\",\"page\":\"live_factory_page_live_list\",\"verCode\":\"83300\"},\"386501\":{\"pageId\":\"25003\",\"page\":\"live_center_scene_tips_normal\",\"verCode\":\"83300\"},\"388504\":{\"pageId\":\"71001\",\"page\":\"icbu_live_recomend_replay_upcoming_page\",\"verCode\":\"83300\"}}\n"
            )
        }
        // An empty value is cached too, so every later call returns null at this point.
        if (TextUtils.isEmpty(newPageContractMapInfoJson)) {
            return null
        }
        val curVerCode = SourcingBase.getInstance().runtimeContext.versionCode
        var mapInfo: JSONObject? = null
        try {
            val jsonObject = JSON.parseObject(newPageContractMapInfoJson)
            // Entries are keyed by pageId. An entry matches only when its key equals pageId and
            // the installed version code is at least its verCode; a missing verCode reads as 0, so
            // it always passes the version check. For example, an entry with verCode 82900 is
            // ignored while the app runs version code 82800.
            for ((key, value) in jsonObject) {
                val o = jsonObject.getJSONObject(key)
                if (curVerCode >= o.getIntValue("verCode") && key == pageId) {
                    mapInfo = o
                    break
                }
            }
        } catch (t: Throwable) {
            // Malformed config JSON lands here, and the method returns null as if no mapping
            // existed.
            t.printStackTrace()
        }
        return mapInfo
    }

    fun isSsrEnabled(pageKey: String): Boolean {
        // The list is read from remote config on every call, not cached, and bad JSON gives false.
        return try {
            JSON.parseArray(
                OrangeConfig.getInstance().getConfig(
                    ORANGE_METAPAGE_NAME_SPACE,
                    "ssrEnableList",
                    "[\"TrueView_Foryou\",\"video_collection_square\",\"TrueView_HotTopic_Detail\",\"trueview_center_follow\"]"
                )
            )
                .contains(pageKey)
        } catch (t: Throwable) {
            false
        }
    }
}
