/*
 * Stand-in for the UIKit widgets (com.taobao.uikit.extend.feature.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.uikit.extend.feature.view;

import android.app.Application;

public class TUrlImageView {
    private Object mImageBitmap;
    private String mImageUrl;
    private Object mPhenixOptions;

    public static void registerActivityCallback(Application p0) {
    }

    public void setImageUrl(String p0) {
        this.mImageUrl = p0;
    }

    public void setPhenixOptions(Object p0) {
        this.mPhenixOptions = p0;
    }

    public void setImageBitmap(Object p0) {
        this.mImageBitmap = p0;
    }
}
