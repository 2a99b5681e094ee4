package com.alibaba.icbu.alisupplier.bizbase.base.eventbus;

/**
 * Posted when the signed-in session ends (log out, no account left, a restart): open screens
 * close or reset themselves. The event type tells why; 1 means the app is cleaning up after
 * the account went away.
 */
public class CleanUIEvent extends MsgRoot {

    public CleanUIEvent() {
    }

    public CleanUIEvent(int eventType) {
        super(eventType);
    }
}
