package com.taobao.alilive.aliliveframework.utils;

public interface TCountDownTimer {
    boolean isStart = false;

    default void cancel() {
    }

    default void start() {
    }
}
