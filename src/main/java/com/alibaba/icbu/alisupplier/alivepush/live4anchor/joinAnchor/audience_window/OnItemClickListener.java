/*
 * Callbacks a window tile or the list raises for close, main-speaker taps, sound toggles and
 * whether any tile remains open.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.joinAnchor.audience_window;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.LinkType;

public interface OnItemClickListener {

    void onClose(String uid,@LinkType int linkType);

    void onMainSpeaker(String uid, @LinkType int linkType);

    /**
     * 是否打开了连麦小窗口
     */
    void onOpenWindow(boolean isOpen);

    /**
     * needSound is the new state after the toggle.
     */
    void onSound(String uid, @LinkType int linkType,boolean needSound);
}
