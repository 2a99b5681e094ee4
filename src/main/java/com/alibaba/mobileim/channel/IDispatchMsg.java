package com.alibaba.mobileim.channel;

public interface IDispatchMsg {

    public static class DispatchMsgType {
    }
}
