package com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event;

import com.alibaba.icbu.alisupplier.alivepush.model.InviteLinkModel;

/**
 * Wraps the same model type as OnInviteFactoryEvent, but a type filter tells them apart.
 */
public class OnInviteLinkEvent {


    public InviteLinkModel model;
    public OnInviteLinkEvent(InviteLinkModel model) {
        this.model = model;
    }

}
