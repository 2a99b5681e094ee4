package com.alibaba.android.intl.imbase.chat.event;

/**
 * What the user is about to do in a chat, asked of the send interceptors before it happens.
 */
public enum IMActionScene {
    OPEN_ALBUM,
    SEND_TEXT,
    CLICK_PLUS,
    START_RICH_TEXT_EDIT
}
