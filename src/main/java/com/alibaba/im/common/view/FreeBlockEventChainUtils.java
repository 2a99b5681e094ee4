/*
 * Holds one static method that takes an action-chain listener, an event chain and a card view; its
 * body is empty, so a call changes nothing.
 */
package com.alibaba.im.common.view;

import com.alibaba.intl.android.freeblock.event.FbEventChainData;

public final class FreeBlockEventChainUtils {

    public static void dispatchEventChain(FreeBlockCardView.OnCardViewActionChainListener listener,
                                          FbEventChainData chainEvent,
                                          FreeBlockCardView cardView) {
    }
}
