/*
 * Serializable pair of int counts, for the current page and in total, with matching getters and
 * setters. Both default to 0, and nothing checks that currentPageCount stays within totalCount.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class FavoriteListCount implements Serializable {

    private static final long serialVersionUID = 1L;

    public int currentPageCount;
    public int totalCount;

    public int getCurrentPageCount() {
        return currentPageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCurrentPageCount(int currentPageCount) {
        this.currentPageCount = currentPageCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
