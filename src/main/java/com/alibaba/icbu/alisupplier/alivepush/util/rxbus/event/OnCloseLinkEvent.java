/*
 * Event holding a user id and an int link type marked with LinkType. Both fields stay public after
 * construction.
 */
package com.alibaba.icbu.alisupplier.alivepush.util.rxbus.event;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.LinkType;

public class OnCloseLinkEvent {
    public String uid;
    @LinkType
    public int    linkType;

    public OnCloseLinkEvent(String uid, int linkType) {
        this.uid = uid;
        this.linkType = linkType;
    }
}
