/*
 * Names the four course kinds, each carrying the upper-case string that converters compare row
 * types against.
 */
package com.taobao.daldafen.desktop.headline.consts

enum class CourseType(val value: String) {

    /**
     * 图文
     */
    ARTICLE("ARTICLE"),

    /**
     * 视频
     */
    VIDEO("VIDEO"),

    /**
     * 直播
     */
    LIVE("LIVE"),

    /**
     * 短视频
     */
    SHORT_VIDEO("SHORT_VIDEO")
}
