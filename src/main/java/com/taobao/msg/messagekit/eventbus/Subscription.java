/*
 * Pairs a subscriber object with one of its SubscriberMethods and a priority, with an active flag
 * that starts true.
 */
package com.taobao.msg.messagekit.eventbus;

import com.taobao.codetrack.sdk.util.ReportUtil;

final class Subscription {
    final Object subscriber;
    final SubscriberMethod subscriberMethod;
    final int priority;
    /**
     * Volatile so that a change made on one thread is seen by other threads reading the flag.
     */
    volatile boolean active;

    static {
        ReportUtil.by(-1769719833);
    }

    Subscription(Object subscriber, SubscriberMethod subscriberMethod, int priority) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        this.priority = priority;
        this.active = true;
    }

    public boolean equals(Object o) {
        if (o instanceof Subscription) {
            Subscription otherSubscription = (Subscription)o;
            // The subscriber is compared by reference, so two distinct but equal subscriber
            // objects are different subscriptions; priority and active are ignored.
            return this.subscriber == otherSubscription.subscriber && this.subscriberMethod.equals(otherSubscription.subscriberMethod);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.subscriber.hashCode() + this.subscriberMethod.methodKey.hashCode();
    }
}
