package com.taobao.taopai.business.ut;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * Reports of the video cutter page. The reports go to the log.
 */
public class CutterPageTracker extends PageTracker {

    public static final CutterPageTracker TRACKER = new CutterPageTracker();

    private CutterPageTracker() {
        super("CutterPageTracker");
    }

    public void onCompleteVideo(TaopaiParams params) {
        event("complete");
    }

    public void onSizeVideo(TaopaiParams params, int scope) {
        event("size", scope);
    }
}
