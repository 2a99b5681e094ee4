/*
 * Fallback feed row of view type 0, with a title that defaults to empty.
 */
package com.taobao.daldafen.desktop.headline.data.vo

class HeadlineNotSupportVO : HeadlineFlowVO() {
    var title: String = ""
    override val itemType: Int = 0
}
