// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * What a chat content search looks for: the keyword, the page (offset, maxNum), the time range,
 * the content types and the conversations to search in (all when cids is empty).
 */
public class AIMSearchChatContentParams {
    public String keyword;
    public int offset;
    public int maxNum;
    public long startTime;
    public long endTime = Long.MAX_VALUE;
    public boolean isAsc;
    public boolean isAutoHighlight;
    public ArrayList<AIMMsgContentType> supportMsgTypes;
    public ArrayList<String> cids;

    public AIMSearchChatContentParams() {}

    /**
     * The arguments in order: keyword, offset, maxNum, startTime, endTime, isAsc, isAutoHighlight,
     * three filters the engine stand-in does not use, the conversation ids and one more unused
     * filter.
     */
    public AIMSearchChatContentParams(String keyword, int offset, int maxNum, int startTime, long endTime, boolean isAsc,
                                      boolean isAutoHighlight, Object unused1, Object unused2, Object unused3,
                                      ArrayList<String> cids, Object unused4) {
        this.keyword = keyword;
        this.offset = offset;
        this.maxNum = maxNum;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isAsc = isAsc;
        this.isAutoHighlight = isAutoHighlight;
        this.cids = cids;
    }
}
