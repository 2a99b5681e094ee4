/*
 * Holds a page layout that fastjson deserializes: page-level extras (title, trace info, style), a
 * body of events and modules, a load-more request and shared templates. The raw style JSON object
 * is re-parsed into a typed Style when ExtraModel is constructed. Style keeps menu actions and the
 * function list as JSON strings and parses them only when asked. isSsrEnabled reads the
 * server-rendering flag through extra and style.
 */
package com.alibaba.intl.android.metapage.vo

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

class PageLayoutModel {
    data class ExtraModel @JSONCreator constructor(
        @JSONField(name = "title") var title: String?,
        @JSONField(name = "style") var extConfig: JSONObject?,
        @JSONField(name = "traceInfo") var traceInfo: TraceInfo?
    ) {
        /**
         * Computed once at construction by serializing extConfig back to text and parsing it, so
         * assigning extConfig later leaves style unchanged.
         */
        var style: Style? = JSON.parseObject(extConfig?.toJSONString(), Style::class.java)

        class TraceInfo {
            var pageName: String? = null
            var spmA: String? = null
            var spmB: String? = null
                // Readable everywhere, but only TraceInfo's own code can assign it.
                private set
            var spm: String? = null
            var param: String? = null
        }

        class Background {
            var height = 0
            var image: String? = null
        }

        data class Style @JSONCreator constructor(
            @JSONField(name = "immersion") val immersion: Boolean?,
            @JSONField(name = "topBarTitleColor") val topBarTitleColor: String?,
            @JSONField(name = "backArrowColor") val backArrowColor: String?,
            @JSONField(name = "topBarBackground") val topBarBackground: String?,
            @JSONField(name = "stateBarColor") val stateBarColor: String?,
            @JSONField(name = "bgUrl") val bgUrl: String?,
            @JSONField(name = "background") val bgColor: String?,
            @JSONField(name = "menuActions") val menuActions: String?,
            @JSONField(name = "logo") val logo: String?,
            @JSONField(name = "funcList") val funcList: String?,
            @JSONField(name = "settlingSpeedRadio") val settlingSpeedRadio: Float?,
            @JSONField(name = "draggingSpeedRadio") val draggingSpeedRadio: Float?,
            @JSONField(name = "enableRefresh") val enableRefresh: Boolean?,
            @JSONField(name = "enableScrollToTop") val enableScrollToTop: Boolean?,
            @JSONField(name = "enablePreDataByPass") val enablePreDataByPass: Boolean?,
            @JSONField(name = "enableTopDataByPass") val enableTopDataByPass: Boolean?,
            @JSONField(name = "x-enableSSr") val enableSSR: Boolean?,
            @JSONField(name = "prefetchRoutes") val prefetchRoutes: String?
        ) {
            /**
             * Any exception while parsing menuActions as an array is swallowed, and the method
             * returns null instead.
             */
            fun buildMenuActionList(): List<MenuModel>? {
                return runCatching {
                    JSON.parseArray(menuActions, MenuModel::class.java)
                }.getOrNull()
            }
            /**
             * Unlike buildMenuActionList, a failure prints its stack trace before null is
             * returned; a null parse result also yields null through the safe call.
             */
            fun buildMenuFuncMap(): Map<String, Any>? {
                var map: Map<String, Any>? = null
                try {
                    map = JSON.parseObject(funcList)?.toMap()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                return map
            }
        }
    }

    class Body {
        var events: List<EventModel>? = null
        private var moduleListField: List<ModuleInfo>? = null

        // Hands out a copy so callers cannot change the stored list
        var moduleList: List<ModuleInfo>?
            get() = moduleListField?.toList()
            set(value) {
                // Stores the given list as is; only the getter makes a copy.
                moduleListField = value
            }
    }

    fun isSsrEnabled(): Boolean {
        // Comparing with true turns a missing extra, style or flag into false.
        return extra?.style?.enableSSR == true
    }



    var extra: ExtraModel? = null
    var body: Body? = null
    var loadMoreAction: MtopRequest? = null
    var sharedTemplates: List<TemplateDataModel>? = null
}
