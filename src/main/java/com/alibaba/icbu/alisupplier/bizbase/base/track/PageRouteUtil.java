/*
 * Holds one process-wide page route in a lazily created singleton. addShortPageId replaces the
 * route with the latest id instead of appending to it, initPageRoute clears it, and
 * ifRouteStartPage compares an id with the fixed start id "B01".
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

public class PageRouteUtil {
    private static final String mSeparator = "&";            // 页面Id分隔符
    private static final String mRouteStartPage = "B01";     // 起始页Id
    private static PageRouteUtil mInstance;
    private String mPageRoute = "";

    public static PageRouteUtil getInstance() {
        if (mInstance == null) {
            mInstance = new PageRouteUtil();
        }
        return mInstance;
    }

    /**
     * A null id resets the route to empty, so getPageRoute never returns null.
     */
    public void addShortPageId(String shortPageId) {
        if (shortPageId == null) {
            mPageRoute = "";
        }else {
            mPageRoute = shortPageId;
        }
    }

    public boolean ifRouteStartPage(String pageId) {
        if (mRouteStartPage.equals(pageId)) {
            return true;
        }else {
            return false;
        }
    }

    public void initPageRoute () {
        mPageRoute = "";
    }

    public String getPageRoute() {
        return mPageRoute;
    }
}
