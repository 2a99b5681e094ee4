package com.alibaba.openatm.model;

/**
 * Arguments of a chat-content search on the server: the key, the page (offset, pageSize), an
 * optional time window (a value of 0 or less leaves that end open) and the request's uuid.
 */
public class ImMsgSearchRemoteParams {
    public String searchKey;
    public int offset;
    public int pageSize;
    public long startTime;
    public long endTime;
    public String uuid;

    @Override
    public String toString() {
        return "ImMsgSearchRemoteParams{searchKey=" + searchKey + ", offset=" + offset + ", pageSize=" + pageSize
            + ", startTime=" + startTime + ", endTime=" + endTime + ", uuid=" + uuid + '}';
    }
}
