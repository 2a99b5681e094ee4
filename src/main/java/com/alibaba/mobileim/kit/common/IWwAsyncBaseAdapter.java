package com.alibaba.mobileim.kit.common;

public interface IWwAsyncBaseAdapter {
    void notifyDataSetChangedWithAsyncLoad();
}
