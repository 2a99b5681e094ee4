/*
 * Names the eleven kinds of chat extension actions. Only the constants are defined, with no data
 * attached.
 */
package com.taobao.daldafen.module.im.ui.widget;

public enum ChatExtensionType {
    SEND_ITEM,
    SEND_TRADE,
    SEND_PIC,
    ADD_QTASK,
    SEND_AUDIO,
    SEND_FILE,
    SEND_COUPON,
    CHAT_TRANSFER,
    SEND_LOCATION,
    OPEN_VIDEO_CHAT,
    INVITE_TRIBE
}
