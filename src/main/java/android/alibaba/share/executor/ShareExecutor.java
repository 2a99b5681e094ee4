/*
 * Base class for sending one SocialShareContent to one app: a subclass supplies only the target
 * package, and share aims an ACTION_SEND intent at it. The subject is the title passed through
 * ShareUtil.getRealString, the text comes from buildText, and the MIME type depends on whether the
 * local image file exists. After onDestroy clears the activity, share returns without doing
 * anything.
 */
package android.alibaba.share.executor;

import android.alibaba.share.ShareUtil;
import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * Shares content to one social app. The default hands a send intent to that app: the title,
 * content and URL as text, and the image file when there is one.
 */
public abstract class ShareExecutor {

    protected Activity mActivity;
    protected PageTrackInfo mPageTrackInfo;

    public ShareExecutor(Activity activity, PageTrackInfo pageTrackInfo) {
        mActivity = activity;
        mPageTrackInfo = pageTrackInfo;
    }

    /** Package name of the app this executor shares to. */
    public abstract String getPackageName();

    public void share(SocialShareContent content) {
        if (mActivity == null || content == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(getPackageName());
        intent.putExtra(Intent.EXTRA_SUBJECT, ShareUtil.getRealString(content.getTitle()));
        intent.putExtra(Intent.EXTRA_TEXT, buildText(content));
        // The image is attached only when the path is non-empty and the file is actually on disk;
        // otherwise the intent falls back to plain text.
        if (!TextUtils.isEmpty(content.getImagePath()) && new File(content.getImagePath()).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(content.getImagePath())));
        } else {
            intent.setType("text/plain");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // startActivity throws when no activity in the target package takes the intent; the
        // exception is logged, so the caller gets no error.
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Log.w("ShareExecutor", "Cannot share to " + getPackageName(), e);
        }
    }

    /**
     * Content and URL are joined with one space, and any empty part is left out: content "Nice"
     * with URL "U" gives "Nice U", URL alone gives "U", and neither gives "".
     */
    protected String buildText(SocialShareContent content) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(content.getContent())) {
            builder.append(content.getContent());
        }
        if (!TextUtils.isEmpty(content.getContentUrl())) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(content.getContentUrl());
        }
        return builder.toString();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        mActivity = null;
    }
}
