/*
 * Carries a topic, its notice setting and a list position together.
 */
package com.taobao.daldafen.desktop.msgbox.data

data class MsgBoxSubcribeEvent(var topic: String, var needNotice: Boolean, var position: Int)
