package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;

/**
 * Base of the debug link handlers: the space the link was opened in, the activity that opened it
 * (may be null) and the link itself.
 */
public abstract class AbsQAPURIProcessor implements QAPURIProcessor {
    protected final String spaceId;
    protected final Activity activity;
    protected final String targetUrl;

    protected AbsQAPURIProcessor(String spaceId, Activity activity, String targetUrl) {
        this.spaceId = spaceId;
        this.activity = activity;
        this.targetUrl = targetUrl;
    }
}
