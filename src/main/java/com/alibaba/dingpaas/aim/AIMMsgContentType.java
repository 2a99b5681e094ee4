package com.alibaba.dingpaas.aim;

public class AIMMsgContentType {
    public static final com.alibaba.dingpaas.aim.AIMMsgContentType CONTENT_TYPE_CUSTOM = null;
    public static final String CONTENT_TYPE_TEXT = "CONTENT_TYPE_TEXT";
}
