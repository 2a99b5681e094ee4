package com.taobao.taopai.business.ut;

/**
 * Reports of the VideoEdit page. The reports go to the log.
 */
public class VideoEditPageTracker extends PageTracker {

    public static final VideoEditPageTracker TRACKER = new VideoEditPageTracker();

    private VideoEditPageTracker() {
        super("VideoEditPageTracker");
    }
}
