package com.alibaba.dingpaas.aim;

public class AIMMsgSourceType {
    public static final boolean SOURCE_TYPE_SEND = false;
}
