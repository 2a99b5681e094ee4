package com.alibaba.android.intl.weex.extend.pojo;

/**
 * A calendar event a page asks to add: start and end in epoch milliseconds, title and notes.
 */
public class WXInsertCalendarPojo {

    public long beginTime;
    public long endTime;
    public String title;
    public String content;
}
