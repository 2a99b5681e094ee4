package com.alibaba.dingpaas.aim;

public class AIMSearchRemoteChatContentParams {
    public Object endTime;
    public Object keyword;
    public Object maxNum;
    public Object offset;
    public Object startTime;
    public Object supportMsgTypes;
    public Object uuid;
}
