/*
 * Groups preview cards into a single feed row of view type 4.
 */
package com.taobao.daldafen.desktop.headline.data.vo

data class HeadlineLivePreviewVO(var previewCardList: List<HeadlineLivePreviewCardVO>) : HeadlineFlowVO() {

    override val itemType: Int = 4
}
