package com.alibaba.dingpaas.aim;

public class AIMGroupUserInfo {
    public Object nickName;
    public Object uid;
    public AIMGroupUserInfo() {}
    public AIMGroupUserInfo(com.alibaba.dingpaas.base.DPSUserId arg0, Object arg1, Object arg2) {}
}
