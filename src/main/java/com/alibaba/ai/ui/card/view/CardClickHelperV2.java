/*
 * Static click-dispatch hook for AiCardViewV2 cards; the listener it receives is never called from
 * here.
 */
package com.alibaba.ai.ui.card.view;

import com.alibaba.intl.android.freeblock.event.FbEventData;

public final class CardClickHelperV2 {

    // intentionally does nothing
    public static void dispatchCardClick(AiCardViewV2.OnCardClickListener onCardClickListener, FbEventData eventData, AiCardViewV2 cardView) {
    }

}
