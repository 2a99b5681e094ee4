/*
 * Describes one page of a paged result: the page size, the current page number, whether this is
 * the last page, and the total item count. The four values are stored exactly as given. Nothing
 * here derives lastPage from the others or checks that the values agree. TBSearchResult pairs one
 * of these with its list of videos.
 */
package com.taobao.video.vcp.impl;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 *
 * 分页指示器
 */
public class TBPageIndicator {
    private int pageSize;
    private int currentPage;
    /**
     * Set by the caller, not computed from currentPage, pageSize and totalItem, so it can disagree
     * with them.
     */
    private boolean lastPage;

    private int totalItem;

    static {
        // Runs once when the class loads and passes a fixed number to ReportUtil.by.
        ReportUtil.by(-348233802);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    @Override
    public String toString() {
        // Prints all four values in their declared order, for logging.
        return "TBPageIndicator{" +
                "pageSize=" + pageSize +
                ", currentPage=" + currentPage +
                ", lastPage=" + lastPage +
                ", totalItem=" + totalItem +
                '}';
    }
}
