/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.request): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.phenix.request;

import com.taobao.phenix.entity.EncodedData;
import java.util.Map;

public class ImageRequest {
    private int mMaxViewHeight;
    private int mMaxViewWidth;

    public ImageRequest(String p0, Object p1, Object p2) {
    }

    public EncodedData getMemoryCacheKey() {
        return null;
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
