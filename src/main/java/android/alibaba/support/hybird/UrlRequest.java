/*
 * A value object describing a URL to open in a hybrid page. Both constructors are private, so
 * instances come only from Builder. Builder wraps one instance, each setter writes one field and
 * returns the builder, and build returns that same instance. Calling a setter after build
 * therefore changes the object already returned, and building twice gives the same object.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.content.Intent;

public class UrlRequest {

    public static class Builder {

        /**
         * The single instance that every setter writes into and that build returns.
         */
        UrlRequest mUrlRequest;

        public Builder(Context context, String url) {
            mUrlRequest = new UrlRequest(context, url);
        }


        public Builder setEnableAnimation(boolean enableAnimation) {
            mUrlRequest.mEnableAnimation = enableAnimation;
            return this;
        }

        public Builder setTitle(String title) {
            mUrlRequest.mTitle = title;
            return this;
        }

        public Builder setIgnoreDefaultExtParams(boolean ignoreDefaultExtParams) {
            mUrlRequest.mIgnoreDefaultExtParams = ignoreDefaultExtParams;
            return this;
        }

        public Builder setPageTrackInfo(PageTrackInfo pageTrackInfo) {
            mUrlRequest.mPageTrackInfo = pageTrackInfo;
            return this;
        }

        public Builder setExtIntent(Intent extIntent) {
            mUrlRequest.mExtIntent = extIntent;
            return this;
        }

        public Builder setUA(String UA) {
            mUrlRequest.mUA = UA;
            return this;
        }

        public Builder setMenuFlag(int menuFlag) {
            mUrlRequest.mMenuFlag = menuFlag;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            mUrlRequest.requestCode = requestCode;
            return this;
        }

        /**
         * No copy is made, so later setter calls still change the returned request.
         */
        public UrlRequest build() {
            return mUrlRequest;
        }
    }

    private UrlRequest() {

    }

    private UrlRequest(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    Context mContext;
    String mUrl;
    String mTitle;
    String mUA;

    /**
     * Animation is on and default ext params are used unless the builder changes them.
     */
    boolean mEnableAnimation = true;
    boolean mIgnoreDefaultExtParams = false;

    PageTrackInfo mPageTrackInfo;
    Intent mExtIntent;
    /**
     * Menu flag and requestCode both default to 0 when their setters are not called.
     */
    int mMenuFlag;

    int requestCode;

    public Context getContext() {
        return mContext;
    }

    public boolean isEnableAnimation() {
        return mEnableAnimation;
    }

    public Intent getExtIntent() {
        return mExtIntent;
    }

    public boolean isIgnoreDefaultExtParams() {
        return mIgnoreDefaultExtParams;
    }

    public int getMenuFlag() {
        return mMenuFlag;
    }

    public PageTrackInfo getPageTrackInfo() {
        return mPageTrackInfo;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUA() {
        return mUA;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
