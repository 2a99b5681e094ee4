package com.taobao.msg.messagekit.core;

public class SaturativeExecutor implements java.util.concurrent.ExecutorService {
    public SaturativeExecutor() {}
    public SaturativeExecutor(int arg0) {}
}
