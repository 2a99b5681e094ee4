/*
 * Supplies only the target package; the intent, its text built from content and URL, and the
 * optional image stream all come unchanged from ShareExecutor.share.
 */
package android.alibaba.share.executor.impl;

import android.alibaba.share.executor.ShareExecutor;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;

/**
 * Shares to the app com.facebook.katana through its send intent.
 */
public class FacebookShareExecutor extends ShareExecutor {

    public FacebookShareExecutor(Activity activity, PageTrackInfo pageTrackInfo) {
        super(activity, pageTrackInfo);
    }

    @Override
    public String getPackageName() {
        return "com.facebook.katana";
    }
}
