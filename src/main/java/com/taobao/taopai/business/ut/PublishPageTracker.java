package com.taobao.taopai.business.ut;

/**
 * Reports of the Publish page. The reports go to the log.
 */
public class PublishPageTracker extends PageTracker {

    public static final PublishPageTracker TRACKER = new PublishPageTracker();

    private PublishPageTracker() {
        super("PublishPageTracker");
    }
}
