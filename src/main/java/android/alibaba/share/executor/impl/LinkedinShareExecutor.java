/*
 * Only the package name is overridden; text building, MIME type choice and the caught launch
 * failure all come from the inherited ShareExecutor.
 */
package android.alibaba.share.executor.impl;

import android.alibaba.share.executor.ShareExecutor;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;

/**
 * Shares to the app com.linkedin.android through its send intent.
 */
public class LinkedinShareExecutor extends ShareExecutor {

    public LinkedinShareExecutor(Activity activity, PageTrackInfo pageTrackInfo) {
        super(activity, pageTrackInfo);
    }

    @Override
    public String getPackageName() {
        return "com.linkedin.android";
    }
}
