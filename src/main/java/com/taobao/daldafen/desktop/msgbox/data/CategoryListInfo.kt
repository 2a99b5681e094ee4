/*
 * Holds one message category's display name, topic, unread count and notice flag.
 */
package com.taobao.daldafen.desktop.msgbox.data

data class CategoryListInfo(
    var chineseName: String = "",
    var unReadCount: Int = 0,
    var topic: String = "",
    var needNotice: Boolean = false
)
