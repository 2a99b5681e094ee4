/*
 * EventBus reads the executor through getExecutorService. The constructor is package-private, so
 * outside code gets a builder from EventBus.builder().
 */
package com.taobao.msg.messagekit.eventbus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings for a new EventBus: the executor that runs background and async handlers.
 */
public class EventBusBuilder {
    ExecutorService executorService;

    EventBusBuilder() {
    }

    public EventBusBuilder executorService(ExecutorService executorService) {
        this.executorService = executorService;
        return this;
    }

    public EventBus build() {
        return new EventBus(this);
    }

    /**
     * When no executor was set, a cached thread pool is created once and kept, so later calls
     * return the same pool.
     */
    ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }
}
