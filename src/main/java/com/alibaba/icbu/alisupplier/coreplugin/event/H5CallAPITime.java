/*
 * Event-bus message carrying a start time, an end time and a URL; both times stay -1 until
 * assigned.
 */
package com.alibaba.icbu.alisupplier.coreplugin.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;

public class H5CallAPITime extends MsgRoot {

    /**
     * 开始时间
     */
    public long time = -1;
    /** 结束时间 */
    public long endTime = -1;
    /**
     * 调用的API
     */
    public String url;
}
