package com.alibaba.im.common.model.cloud;

/**
 * Paging of a file list query: page index and size, and the time window (-1 leaves an end open).
 */
public class PageQuery {
    public int index;
    public int pageSize;
    public long startTime;
    public long endTime;
}
