// Stand-in for the message kit SDK: EventListener, written from what the program's callers use.
package com.taobao.message.kit.tools.event;

public interface EventListener {
    void onEvent(com.taobao.message.kit.tools.event.Event<?> arg0);
}
