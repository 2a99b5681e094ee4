package com.taobao.alilive.aliliveframework.weex;

public interface ITBLiveDynamicLifecycle {
    void onInvisible();
    void onVisible();
}
