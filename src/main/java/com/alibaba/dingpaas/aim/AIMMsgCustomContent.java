package com.alibaba.dingpaas.aim;

public class AIMMsgCustomContent {
    public Object binaryData;
    public int getType() { return 0; }
}
