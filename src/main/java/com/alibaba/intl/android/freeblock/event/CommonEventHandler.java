package com.alibaba.intl.android.freeblock.event;

/**
 * Base of the event handlers of cards that only react to clicks and attaches: a card's timer
 * ending needs nothing of them.
 */
public abstract class CommonEventHandler implements EventHandler {

    @Override
    public void onTimerEnd(FbEventData eventData) {
    }
}
