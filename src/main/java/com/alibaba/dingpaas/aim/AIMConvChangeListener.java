// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

public interface AIMConvChangeListener {
    default void onConvChanged(ArrayList<AIMConversation> conversations) {}

    /**
     * @param typing true while the peer types, false when it stops
     */
    default void onConvTypingEvent(String cid, boolean typing) {}
}
