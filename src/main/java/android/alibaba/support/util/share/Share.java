package android.alibaba.support.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * A share through the system's share sheet: a text, or a file given by its content uri, of one
 * content type (a MIME type such as "text/plain" or "image/*"), under a chooser title.
 */
public class Share {

    private final Context mContext;
    private final String mContentType;
    private final String mTextContent;
    private final Uri mShareFileUri;
    private final String mTitle;

    private Share(Builder builder) {
        mContext = builder.mContext;
        mContentType = builder.mContentType;
        mTextContent = builder.mTextContent;
        mShareFileUri = builder.mShareFileUri;
        mTitle = builder.mTitle;
    }

    /**
     * Opens the system chooser with the text or file; with neither there is nothing to share and
     * nothing opens.
     */
    public void shareBySystem() {
        if (mContext == null || (TextUtils.isEmpty(mTextContent) && mShareFileUri == null)) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(TextUtils.isEmpty(mContentType) ? "text/plain" : mContentType);
        if (!TextUtils.isEmpty(mTextContent)) {
            send.putExtra(Intent.EXTRA_TEXT, mTextContent);
        }
        if (mShareFileUri != null) {
            send.putExtra(Intent.EXTRA_STREAM, mShareFileUri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        }
        Intent chooser = Intent.createChooser(send, mTitle);
        if (!(mContext instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(chooser);
    }

    public static class Builder {
        private final Context mContext;
        private String mContentType;
        private String mTextContent;
        private Uri mShareFileUri;
        private String mTitle;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentType(String contentType) {
            mContentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            mTextContent = textContent;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            mShareFileUri = shareFileUri;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Share build() {
            return new Share(this);
        }
    }
}
