/*
 * Integer job ids; JobSchedulerService dispatches on JOB_TRAFFIC_MONITOR, and the others are ids
 * for jobs scheduled or cancelled by number.
 */
package com.alibaba.icbu.alisupplier.jobscheduler;

public final class JOB_ID {

    /**
     * 检查新版本任务
     */
    public static final int JOB_UPDATE_CHECK = 1;

    /**
     * 下载新版本任务
     */
    public static final int JOB_UPDATE_DOWNLOAD = 2;

    /**
     * 流量统计
     */
    public static final int JOB_TRAFFIC_MONITOR = 24;

    /**
     * job前缀
     */
    public static final int JOB_  = 32;
}
