/*
 * Holds the image, title, time text and course code for one live preview card.
 */
package com.taobao.daldafen.desktop.headline.data.vo

data class HeadlineLivePreviewCardVO(
    var imgUrl: String,
    var title: String,
    var time: String,
    var courseCode: String,
)
