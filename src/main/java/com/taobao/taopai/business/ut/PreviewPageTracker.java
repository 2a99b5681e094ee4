package com.taobao.taopai.business.ut;

/**
 * Reports of the Preview page. The reports go to the log.
 */
public class PreviewPageTracker extends PageTracker {

    public static final PreviewPageTracker TRACKER = new PreviewPageTracker();

    private PreviewPageTracker() {
        super("PreviewPageTracker");
    }
}
