/*
 * Stand-in for the Weex script engine (com.taobao.weex.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.common;

public class WXImageStrategy {
    public boolean blurRadius;
    public Object instanceId;
    public Object isSharpen;
    public Object placeHolder;
    private Object mImageListener;

    public boolean getImageListener() {
        return false;
    }

    public Object setImageListener(Object p0) {
        this.mImageListener = p0;
        return null;
    }

    public interface ImageListener {
    }
}
