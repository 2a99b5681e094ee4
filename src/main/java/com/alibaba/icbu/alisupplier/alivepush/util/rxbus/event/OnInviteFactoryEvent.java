package com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event;

import com.alibaba.icbu.alisupplier.alivepush.model.InviteLinkModel;

/**
 * Wraps one InviteLinkModel in its own class, so subscribers filtering by type see only these.
 */
public class OnInviteFactoryEvent {
    public InviteLinkModel model;
    public OnInviteFactoryEvent(InviteLinkModel model) {
        this.model = model;
    }

}
