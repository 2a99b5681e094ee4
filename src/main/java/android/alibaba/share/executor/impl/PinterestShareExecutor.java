/*
 * Supplies only the target package; everything about the intent, including the plain-text fallback
 * when no image file exists, comes from ShareExecutor.
 */
package android.alibaba.share.executor.impl;

import android.alibaba.share.executor.ShareExecutor;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;

/**
 * Shares to the app com.pinterest through its send intent.
 */
public class PinterestShareExecutor extends ShareExecutor {

    public PinterestShareExecutor(Activity activity, PageTrackInfo pageTrackInfo) {
        super(activity, pageTrackInfo);
    }

    @Override
    public String getPackageName() {
        return "com.pinterest";
    }
}
