package com.alibaba.dingpaas.aim;

public class AIMGroupKick {
    public Object cid;
    public Object operatorNick;
    public Object users;
}
