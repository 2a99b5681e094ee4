// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

public interface AIMConvListListener {
    default void onAddedConversations(ArrayList<AIMConversation> conversations) {}

    default void onRemovedConversations(ArrayList<String> cids) {}

    default void onRefreshedConversations(ArrayList<AIMConversation> conversations) {}
}
