package com.alibaba.im.common.message.model.load;

import android.alibaba.openatm.model.ImMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a continuous load: the new messages and whether older ones remain.
 */
public class LoadMessageResult {
    private boolean hasMore;
    private List<ImMessage> pageData = new ArrayList<>();

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Never null; empty when the page brought nothing.
     */
    public List<ImMessage> getPageData() {
        return pageData;
    }

    public void setPageData(List<ImMessage> pageData) {
        this.pageData = pageData != null ? pageData : new ArrayList<>();
    }
}
