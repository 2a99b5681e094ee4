package com.taobao.msg.messagekit.eventbus;

import java.lang.reflect.Method;

/**
 * One event handler of a subscriber class: the method, the thread it runs on and the event type
 * it takes. methodKey names the method and its event type, so two handlers match by key.
 */
public class SubscriberMethod {
    final Method method;
    final ThreadMode threadMode;
    final Class<?> eventType;
    public Object methodKey;

    SubscriberMethod(Method method, ThreadMode threadMode, Class<?> eventType) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.methodKey = method.getDeclaringClass().getName() + "#" + method.getName() + "(" + eventType.getName() + ")";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SubscriberMethod && methodKey.equals(((SubscriberMethod) other).methodKey);
    }

    @Override
    public int hashCode() {
        return methodKey.hashCode();
    }
}
