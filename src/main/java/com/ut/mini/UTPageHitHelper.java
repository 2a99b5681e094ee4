package com.ut.mini;

/**
 * Holds the name of the page that appeared last.
 */
public class UTPageHitHelper {

    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    private volatile String currentPageName;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    void setCurrentPageName(String pageName) {
        currentPageName = pageName;
    }
}
