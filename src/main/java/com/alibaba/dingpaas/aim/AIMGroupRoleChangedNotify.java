package com.alibaba.dingpaas.aim;

public class AIMGroupRoleChangedNotify {
    public Object getCid() { return null; }
}
