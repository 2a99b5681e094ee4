// Stand-in for the VirtualView engine (com.tmall.wireless.vaf): handles one event of a virtual view;
// answers whether it consumed the event.
package com.tmall.wireless.vaf.virtualview.event;

public interface IEventProcessor {
    boolean process(EventData data);
}
