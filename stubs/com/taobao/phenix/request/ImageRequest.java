/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.request): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.request;

import java.util.Map;

public class ImageRequest {
    private final String mUrl;
    private int mMaxViewHeight;
    private int mMaxViewWidth;

    public ImageRequest(String url, Object p1, Object p2) {
        this.mUrl = url;
    }

    /**
     * The key of the decoded image in the memory cache: the url and the size it is limited to.
     */
    public String getMemoryCacheKey() {
        return mUrl + "$" + mMaxViewWidth + "x" + mMaxViewHeight;
    }

    public void setMaxViewWidth(int p0) {
        this.mMaxViewWidth = p0;
    }

    public void setMaxViewHeight(int p0) {
        this.mMaxViewHeight = p0;
    }

    public int getMaxViewWidth() {
        return mMaxViewWidth;
    }

    public int getMaxViewHeight() {
        return mMaxViewHeight;
    }

    public Map getLoaderExtras() {
        return null;
    }
}
