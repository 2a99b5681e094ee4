package com.alibaba.dingpaas.aim;

public class AIMGroupCreateGroupConvParam {
    public Object bizType;
    public Object title;
    public Object userInfos;
}
