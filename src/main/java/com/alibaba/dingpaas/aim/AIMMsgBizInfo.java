package com.alibaba.dingpaas.aim;

public class AIMMsgBizInfo {
    public AIMMsgBizInfo() {}
    public AIMMsgBizInfo(String arg0, String arg1) {}
}
