/*
 * Carries a banner's image, action and tracking fields, each defaulting to empty, as a feed row of
 * view type 6.
 */
package com.taobao.daldafen.desktop.headline.data.vo

class HeadlineEastBannerVO : HeadlineFlowVO() {
    var taskId: String = ""
    var sceneId: String = ""
    var action: String = ""
    var traceInfo: String = ""
    var imgUrl: String = ""

    override val itemType: Int = 6
}
