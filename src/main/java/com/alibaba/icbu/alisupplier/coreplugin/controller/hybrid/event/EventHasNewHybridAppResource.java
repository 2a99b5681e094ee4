/*
 * Event message that carries a user id, an app key and a version for a new hybrid app resource;
 * toString prints all three fields.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;

public class EventHasNewHybridAppResource extends MsgRoot {
    public long userId;

    public String appKey;

    public String version;

    @Override
    public String toString() {
        return "[EventHasNewHybridAppResource]userId " + userId + " appKey " + appKey + " ver " + version;
    }
}
