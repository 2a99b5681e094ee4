package com.alibaba.mobileim.kit.weex;

public class LRUCache<T, K> extends com.alibaba.mobileim.kit.weex.Cache {
    public LRUCache() {}
    public LRUCache(String arg0, int arg1, long arg2) {}
    public com.alibaba.mobileim.kit.card.presenter.BusinessCardPresenterImpl.BusinessCardWrapper get(long arg0) { return null; }
    public Object put(long arg0, com.alibaba.mobileim.kit.card.presenter.BusinessCardPresenterImpl.BusinessCardWrapper arg1) { return null; }
}
