/*
 * Only the package name is overridden, so the subject, text, image attachment and error logging
 * are exactly those of the inherited ShareExecutor.share.
 */
package android.alibaba.share.executor.impl;

import android.alibaba.share.executor.ShareExecutor;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;

/**
 * Shares to the app com.google.android.apps.plus through its send intent.
 */
public class GooglePlusShareExecutor extends ShareExecutor {

    public GooglePlusShareExecutor(Activity activity, PageTrackInfo pageTrackInfo) {
        super(activity, pageTrackInfo);
    }

    @Override
    public String getPackageName() {
        return "com.google.android.apps.plus";
    }
}
