package com.alibaba.icbu.app.seller.event;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The seller screens' register of objects that listen for app events. An object stays registered
 * while something else holds it, so a screen's store leaves with its screen.
 */
public final class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();

    private final Set<Object> subscribers = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber != null) {
            subscribers.add(subscriber);
        }
    }
}
