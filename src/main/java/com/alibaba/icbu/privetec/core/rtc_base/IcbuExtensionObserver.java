package com.alibaba.icbu.privetec.core.rtc_base;

/**
 * Observes an extension SDK that runs inside the engine, such as live captions: its start and
 * stop, the events it sends and its errors.
 */
public interface IcbuExtensionObserver {

    void onStarted(String sdkName, String channel);

    void onStopped(String sdkName, String channel);

    void onEvent(String sdkName, String channel, String event, String msg);

    void onError(String sdkName, String channel, int error, String msg);
}
