/*
 * Read-only queries an engine answers about its current link-mic state: who is linked with which
 * LinkType, the main speaker, and whether any link exists.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener;

import java.util.HashMap;

public interface PushLinkInfoListener {
    public HashMap<String, Integer> getLinkInfo();// key uid; value linkType

    String getMainSpeakerUid();

    boolean hasLink();
}
