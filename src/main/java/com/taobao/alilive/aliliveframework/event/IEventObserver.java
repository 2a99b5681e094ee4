package com.taobao.alilive.aliliveframework.event;

public interface IEventObserver {
}
