/*
 * Value object for one share whose fields can only be set through Builder. The Builder writes into
 * a private draft instance, and build copies that draft into a new object, so later setter calls
 * or another build never change a content already returned. Every field may stay null; readers
 * such as ShareExecutor check for emptiness themselves.
 */
package android.alibaba.share.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 分享的内容：标题、描述、链接，以及可选的图片地址和本地图片路径。用 {@link Builder} 创建。
 */
public class SocialShareContent implements Serializable {

    private String mTitle;
    private String mContent;
    private String mContentUrl;
    private String mImageUrl;
    private String mImagePath;

    private SocialShareContent() {
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getContentUrl() {
        return mContentUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getImagePath() {
        return mImagePath;
    }

    /**
     * 短信等消息分享是否附带图片：有本地图片时附带
     */
    public boolean isMessageNeedSendImage() {
        // Only the local path counts: an image URL without a path gives false, and the path is not
        // checked for a file on disk.
        return !TextUtils.isEmpty(mImagePath);
    }

    public static class Builder {
        /**
         * The draft itself is never handed out; only the copies made by build leave the Builder.
         */
        private final SocialShareContent mContent = new SocialShareContent();

        public Builder setContentTitle(String title) {
            mContent.mTitle = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            mContent.mContent = description;
            return this;
        }

        public Builder setContentUrl(String url) {
            mContent.mContentUrl = url;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            mContent.mImageUrl = imageUrl;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            mContent.mImagePath = imagePath;
            return this;
        }

        public SocialShareContent build() {
            SocialShareContent content = new SocialShareContent();
            content.mTitle = mContent.mTitle;
            content.mContent = mContent.mContent;
            content.mContentUrl = mContent.mContentUrl;
            content.mImageUrl = mContent.mImageUrl;
            content.mImagePath = mContent.mImagePath;
            return content;
        }
    }
}
