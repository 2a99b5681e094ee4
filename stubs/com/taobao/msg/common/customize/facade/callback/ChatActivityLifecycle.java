// Stand-in for the message kit (msg) SDK: ChatActivityLifecycle, written from what the program's callers use.
package com.taobao.msg.common.customize.facade.callback;

public interface ChatActivityLifecycle {
    default void onLifecycleEvent(Object arg0) {}
}
