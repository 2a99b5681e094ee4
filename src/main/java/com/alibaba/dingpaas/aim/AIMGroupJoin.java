package com.alibaba.dingpaas.aim;

public class AIMGroupJoin {
    public Object cid;
    public Object operatorNick;
    public Object users;
}
