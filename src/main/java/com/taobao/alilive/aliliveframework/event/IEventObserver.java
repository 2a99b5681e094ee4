package com.taobao.alilive.aliliveframework.event;

/** Observes the events of {@link TBLiveEventCenter} whose names it lists. */
public interface IEventObserver {
    String[] observeEvents();

    void onEvent(String event, Object param);
}
