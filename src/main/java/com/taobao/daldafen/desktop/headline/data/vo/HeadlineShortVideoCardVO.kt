/*
 * Holds the display fields of one card in a short-video row.
 */
package com.taobao.daldafen.desktop.headline.data.vo

data class HeadlineShortVideoCardVO(
    var coverImageUrl: String,
    var title: String,
    var playCount: String,
    var courseCode: String,
)
