package com.taobao.msg.messagekit.adapter;

/**
 * Turns text into its simple pinyin (the initials), for sorting and searching names.
 */
public interface PinYinAdapter {
    String getSimplePinyin(String str);
}
