package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * What a server-side chat content search looks for: the keyword, the page (offset, maxNum), the
 * time range, the content types and the request's uuid.
 */
public class AIMSearchRemoteChatContentParams {
    public String keyword;
    public int offset;
    public int maxNum;
    public long startTime;
    public long endTime;
    public ArrayList<AIMMsgContentType> supportMsgTypes;
    public String uuid;
}
