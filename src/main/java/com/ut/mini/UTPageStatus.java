package com.ut.mini;

/**
 * States a page can be marked with through UTTracker.updatePageStatus.
 */
public enum UTPageStatus {
    /** The page shows H5 content inside a WebView. */
    UT_H5_IN_WebView
}
