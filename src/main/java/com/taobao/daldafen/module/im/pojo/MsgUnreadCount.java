/*
 * Groups five unread-message counters. The no-argument constructor sets each of them to zero,
 * which is also Java's default for int fields.
 */
package com.taobao.daldafen.module.im.pojo;

public class MsgUnreadCount {
    public int convCount;
    public int mcCount;
    public int backCount;
    public int tabCount;
    public int allCount;

    public MsgUnreadCount() {
        convCount = 0;
        mcCount = 0;
        backCount = 0;
        tabCount = 0;
        allCount = 0;
    }
}
