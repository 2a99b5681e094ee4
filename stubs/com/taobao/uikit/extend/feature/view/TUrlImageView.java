/*
 * Stand-in for the UIKit widgets (com.taobao.uikit.extend.feature.view): an ImageView that loads its picture
 * from a URL; the loading is handed on to Glide. Written from what the program's callers use.
 */
package com.taobao.uikit.extend.feature.view;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class TUrlImageView extends ImageView {
    private String mImageUrl;
    private Object mPhenixOptions;
    private int mPlaceHoldResId;
    private int mErrorResId;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Glide follows activity lifecycles on its own, so there is nothing to register. */
    public static void registerActivityCallback(Application application) {
    }

    public void setImageUrl(String url) {
        this.mImageUrl = url;
        RequestOptions options = new RequestOptions();
        if (mPlaceHoldResId != 0) {
            options = options.placeholder(mPlaceHoldResId);
        }
        if (mErrorResId != 0) {
            options = options.error(mErrorResId);
        }
        try {
            Glide.with(getContext()).load(url).apply(options).into(this);
        } catch (IllegalArgumentException e) {
            // the activity is already destroyed: nothing to show
        }
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /** The image library's options (bitmap processors) are kept; Glide loads the picture as it is. */
    public void setPhenixOptions(Object options) {
        this.mPhenixOptions = options;
    }

    public void setPlaceHoldImageResId(int resId) {
        this.mPlaceHoldResId = resId;
    }

    public void setErrorImageResId(int resId) {
        this.mErrorResId = resId;
    }
}
