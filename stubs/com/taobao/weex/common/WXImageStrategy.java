/*
 * Stand-in for the Weex script engine (com.taobao.weex.common): how an image component wants its
 * picture loaded (sharpening, blur, placeholder) and who is told when it is done; written from
 * what its callers use.
 */
package com.taobao.weex.common;

import android.widget.ImageView;

import java.util.Map;

public class WXImageStrategy {
    public boolean isSharpen;
    public int blurRadius;
    public String placeHolder;
    public String instanceId;
    private ImageListener mImageListener;

    public ImageListener getImageListener() {
        return mImageListener;
    }

    public void setImageListener(ImageListener listener) {
        this.mImageListener = listener;
    }

    /** Told once the image has loaded or failed; extra may carry loader details. */
    public interface ImageListener {
        void onImageFinish(String url, ImageView imageView, boolean result, Map extra);
    }
}
