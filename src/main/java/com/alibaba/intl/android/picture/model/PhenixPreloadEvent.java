/*
 * Builds a BasicPreloadEvent from a Phenix PrefetchEvent. Counts, sizes and the success flag are
 * copied, the URL lists are shared by reference, and throwables are appended to the base class's
 * own list.
 */
package com.alibaba.intl.android.picture.model;

import com.taobao.phenix.intf.event.PrefetchEvent;

public class PhenixPreloadEvent extends BasicPreloadEvent {

    public PhenixPreloadEvent(PrefetchEvent prefetchEvent) {
        super(prefetchEvent.listOfSucceeded, prefetchEvent.listOfFailed);
        this.totalCount = prefetchEvent.totalCount;
        this.completeCount = prefetchEvent.completeCount;
        this.completeSize = prefetchEvent.completeSize;
        this.downloadCount = prefetchEvent.downloadCount;
        this.downloadSize = prefetchEvent.downloadSize;
        this.allSucceeded = prefetchEvent.allSucceeded;
        // A null throwable list leaves the event's own list empty.
        if (null != prefetchEvent.listOfThrowable) {
            this.listOfThrowable.addAll(prefetchEvent.listOfThrowable);
        }
    }

}
