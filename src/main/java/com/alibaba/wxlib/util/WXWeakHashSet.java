package com.alibaba.wxlib.util;

public class WXWeakHashSet {
    public void add(com.alibaba.mobileim.login.IYWConnectionListener arg0) {}
    public void remove(com.alibaba.mobileim.login.IYWConnectionListener arg0) {}
}
