/*
 * Static click-dispatch hook for AiCardView cards; it never invokes the listener it is given.
 */
package com.alibaba.ai.ui.card.view;

import com.alibaba.intl.android.freeblock.event.FbEventData;

public final class CardClickHelper {

    // intentionally does nothing
    public static void dispatchCardClick(AiCardView.OnCardClickListener onCardClickListener, FbEventData eventData, AiCardView cardView) {
    }

}
