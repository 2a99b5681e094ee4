/*
 * Holds the data for a notification popup and builds it either from a fastjson payload or from a
 * HintNotification. The JSON path fills the constructor fields and then the body properties
 * (style, offset, highlight words, data-binding mode) inside apply, and returns null if anything
 * throws. The hint path keeps only the title and content. A data class copy() copies only
 * constructor fields, so makeCopy sets several body properties on the copy by hand.
 */
package com.alibaba.icbu.alisupplier.poplayer.view.widget

import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.alisupplier.api.hint.HintNotification
import com.alibaba.icbu.alisupplier.poplayer.model.EastDataTraceInfo

/**
 * Used when neither the caller nor the payload supplies a duration.
 */
private const val DEFAULT_DURATION = 3000L

data class NotificationPopupBean(
    var title: String,
    var content: String,
    var icon: String?,
    var pic: String?,
    var url: String,
    var params: String,
    var duration: Long = DEFAULT_DURATION,
    var gravity: Int = android.view.Gravity.TOP
) {
    companion object {
        const val TYPE = "notification"

        /**
         * Each missing string key becomes "" (gravity becomes "top"), and the params field is
         * always "". Any Throwable, for example a "duration" value fastjson can't convert to a
         * long, makes this return null instead of a partial bean.
         */
        fun parseBean(params: JSONObject?, uuid: String): NotificationPopupBean? {
            try {
                if (params == null) return null
                val title = params.getString("title") ?: ""
                val content= params.getString("content") ?: ""
                val pageUrl = params.getString("linkUrl") ?: ""
                val icon = params.getString("iconUrl") ?:""
                val pic = params.getString("bigPicUrl") ?: ""
                val gravity = params.getString("gravity") ?: "top"
                val duration = params.getLong("duration") ?: DEFAULT_DURATION
                val extra = params.getString("extra")
                val notificationStyle = params.getInteger("notificationStyle") ?: STYLE_NORMAL
                // getIntValue yields 0 for a missing key, while getInteger above yields null so
                // the elvis default applies.
                val yOffset = params.getIntValue("yOffset")
                val highLightItems = params.getJSONArray("highLightItems")?.toJavaList(String::class.java)
                // Only the exact string "bottom" gives Gravity.BOTTOM; "BOTTOM", "center" or a
                // missing key all give Gravity.TOP.
                return NotificationPopupBean(
                    title,
                    content,
                    icon,
                    pic,
                    pageUrl,
                    "",
                    duration,
                    if (gravity == "bottom") {
                        android.view.Gravity.BOTTOM
                    } else {
                        android.view.Gravity.TOP
                    }
                ).apply {
                    this.extra = extra
                    this.uuid = uuid
                    this.yOffset = yOffset
                    this.notificationStyle = notificationStyle
                    this.highLightItems = highLightItems
                    // Read straight from params here, so a missing key falls back to local
                    // binding.
                    this.bindDataSource = params.getInteger("bindDataSource") ?: BIND_LOCAL_DATA
                    this.requestParamData = params.getString("queryParamData") ?: ""
                }
            } catch (t: Throwable) {
                return null
            }
        }

        /**
         * Returns null unless both title and content are non-empty; icon, pic, url and params are
         * blank, and duration and gravity keep their defaults.
         */
        fun parseBean(notification: HintNotification?): NotificationPopupBean? {
            if (notification == null) return null
            val title: String = notification.title
            val content: String = notification.content
            if (title.isEmpty() || content.isEmpty()) return null
            return NotificationPopupBean(
                title,
                content,
                "",
                "",
                "",
                ""
            )
        }

        //普通样式
        const val STYLE_NORMAL = 1

        //关键词高亮
        const val STYLE_KEY_WORD = 2

        //第三种样式，左边是图片
        const val STYLE_LEFT_PIC = 3

        //本地数据绑定
        const val BIND_LOCAL_DATA = 1

        //上报数据服务端绑定
        const val BIND_REMOTE_DATA = 2
    }

    var uuid: String? = null
    var extra: String? = null
    var notificationStyle = STYLE_NORMAL
    var yOffset = 0
    /**
     * 高亮关键字
     */
    var highLightItems: List<String>? = null

    /**
     * Neither parser sets these, so they stay null unless assigned after parsing.
     */
    var bizCode: String? = null
    var traceInfo: EastDataTraceInfo? = null

    var bindDataSource = BIND_LOCAL_DATA
    var requestParamData: String = ""

    /**
     * The copy shares the same highLightItems list object as the original, so changing that list
     * affects both.
     */
    fun makeCopy(): NotificationPopupBean {
        val copy = copy()
        copy.uuid = uuid
        copy.extra = extra
        copy.notificationStyle = notificationStyle
        copy.yOffset = yOffset
        copy.highLightItems = highLightItems
        copy.traceInfo = traceInfo
        copy.bizCode = bizCode
        return copy
    }
}
