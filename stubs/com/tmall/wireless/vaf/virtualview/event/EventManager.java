// Stand-in for the event manager of the VirtualView render engine (an outside library, not part
// of this build): keeps the processors registered per event type; with no render engine no view
// raises events for them.
package com.tmall.wireless.vaf.virtualview.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {

    private final Map<Integer, List<IEventProcessor>> processors = new ConcurrentHashMap<>();

    public void register(int type, IEventProcessor processor) {
        if (processor == null) {
            return;
        }
        List<IEventProcessor> list = processors.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            processors.put(type, list);
        }
        list.add(processor);
    }

    public void unregister(int type, IEventProcessor processor) {
        List<IEventProcessor> list = processors.get(type);
        if (list != null) {
            list.remove(processor);
        }
    }

    /** Hands the event to the processors of its type, in order, until one takes it; true when one did. */
    public boolean emitEvent(int type, EventData data) {
        List<IEventProcessor> list = processors.get(type);
        if (list != null) {
            for (IEventProcessor processor : list) {
                if (processor.process(data)) {
                    return true;
                }
            }
        }
        return false;
    }
}
