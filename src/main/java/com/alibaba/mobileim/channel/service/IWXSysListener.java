package com.alibaba.mobileim.channel.service;

public interface IWXSysListener {
    default Object asBinder() { return null; }
    default void onWXInfoSysListener(int arg0, String arg1) {}
    default void onWXSysListener(int arg0, int arg1) {}
}
