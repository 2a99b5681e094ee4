package com.taobao.taopai.business.ut;

/**
 * Reports of the SocialVideoPreview page. The reports go to the log.
 */
public class SocialVideoPreviewPageTracker extends PageTracker {

    public static final SocialVideoPreviewPageTracker TRACKER = new SocialVideoPreviewPageTracker();

    private SocialVideoPreviewPageTracker() {
        super("SocialVideoPreviewPageTracker");
    }
}
