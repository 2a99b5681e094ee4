package com.taobao.taopai.business.ut;

/**
 * Reports of the VideoImport page. The reports go to the log.
 */
public class VideoImportPageTracker extends PageTracker {

    public static final VideoImportPageTracker TRACKER = new VideoImportPageTracker();

    private VideoImportPageTracker() {
        super("VideoImportPageTracker");
    }
}
