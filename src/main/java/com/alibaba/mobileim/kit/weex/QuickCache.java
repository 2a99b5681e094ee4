package com.alibaba.mobileim.kit.weex;

public class QuickCache extends com.alibaba.mobileim.kit.weex.Cache {
    public QuickCache() {}
    public QuickCache(String arg0) {}
}
