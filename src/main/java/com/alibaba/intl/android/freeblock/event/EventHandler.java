package com.alibaba.intl.android.freeblock.event;

/**
 * Receives the events of the views of the FreeBlock cards a page shows.
 */
public interface EventHandler {

    void onViewClicked(FbEventData eventData);

    void onViewLongClicked(FbEventData eventData);

    void onViewAttached(FbEventData eventData);

    void onTimerEnd(FbEventData eventData);

    /**
     * An event chain of a template called back; pages without event chains ignore it.
     */
    default void onEventChainCallback(FbEventChainData eventChainData) {
    }
}
