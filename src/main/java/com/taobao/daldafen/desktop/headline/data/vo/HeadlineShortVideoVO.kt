/*
 * Groups short-video cards into one flow item with item type 3.
 */
package com.taobao.daldafen.desktop.headline.data.vo

data class HeadlineShortVideoVO(
    var shortVideoList: List<HeadlineShortVideoCardVO>
) : HeadlineFlowVO() {
    override val itemType: Int = 3
}
