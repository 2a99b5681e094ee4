/*
 * Supplies only the target package; whether an image is attached still depends on the content's
 * local file existing, as decided in ShareExecutor.share.
 */
package android.alibaba.share.executor.impl;

import android.alibaba.share.executor.ShareExecutor;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;

/**
 * Shares to the app com.instagram.android through its send intent.
 */
public class InstagramShareExecutor extends ShareExecutor {

    public InstagramShareExecutor(Activity activity, PageTrackInfo pageTrackInfo) {
        super(activity, pageTrackInfo);
    }

    @Override
    public String getPackageName() {
        return "com.instagram.android";
    }
}
