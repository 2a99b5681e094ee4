// Stand-in for the APM SDK's event dispatcher: keeps the listeners added to it.
package com.taobao.monitor.impl.trace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AbsDispatcher {

    protected final List<Object> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
