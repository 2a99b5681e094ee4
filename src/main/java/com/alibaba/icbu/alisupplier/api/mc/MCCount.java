/*
 * Mutable per-category record with no logic; callers set and read the fields directly.
 */
package com.alibaba.icbu.alisupplier.api.mc;

/**
 * 存储category的最新消息内容以及更新时间，未读数
 * Title:MCCount
 */
public class MCCount {
    public String subType;
    public String topic;
    public String lastContent;
    public int unread;
    public long lastTime;
}
