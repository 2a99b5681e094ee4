package com.alibaba.dingpaas.aim;

public class AIMFullLinkPointMsg {
    public Object basePoint;
    public java.util.ArrayList<com.alibaba.dingpaas.aim.AIMTraceMsgInfo> msgInfos;
    public Object getBasePoint() { return null; }
}
