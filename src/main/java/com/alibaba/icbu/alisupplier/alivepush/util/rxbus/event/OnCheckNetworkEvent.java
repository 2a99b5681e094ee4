package com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event;

/**
 * Carries one result flag, set in the constructor but still public and mutable.
 */
public class OnCheckNetworkEvent {
    public boolean success;

    public OnCheckNetworkEvent(boolean success) {
        this.success = success;
    }

}
