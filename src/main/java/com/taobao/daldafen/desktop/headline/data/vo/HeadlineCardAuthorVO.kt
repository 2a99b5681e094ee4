/*
 * Holds the author avatar, name, description and code shown on a course card.
 */
package com.taobao.daldafen.desktop.headline.data.vo

data class HeadlineCardAuthorVO(
    val authorAvatarUrl: String,
    var authorName: String,
    var authorDesc: String,
    var authorCode: String,
)
