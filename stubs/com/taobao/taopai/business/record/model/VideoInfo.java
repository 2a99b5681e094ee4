/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.record.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.record.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class VideoInfo {
    public Object checked;
    public Object cropRect;
    public Object defaultindex;
    public Object inPoint;
    public boolean outPoint;
    private long mDuration;
    private Object mHeight;
    private int mRatioType;
    private int mRotation;
    private Bitmap mThumbnails;
    private Object mWidth;

    public VideoInfo(String p0) {
    }

    public Object getWidth() {
        return mWidth;
    }

    public Object getHeight() {
        return mHeight;
    }

    public Object getRatioType() {
        return null;
    }

    public Object getPath() {
        return null;
    }

    public boolean getDuration() {
        return false;
    }

    public Uri fetchUri() {
        return null;
    }

    public Object getDisplayWidth() {
        return null;
    }

    public Object getDisplayHeight() {
        return null;
    }

    public Object getRotation() {
        return null;
    }

    public Object getThumbnails() {
        return null;
    }

    public void setThumbnails(Bitmap p0) {
        this.mThumbnails = p0;
    }

    public void setDuration(long p0) {
        this.mDuration = p0;
    }

    public void setWidth(Object p0) {
        this.mWidth = p0;
    }

    public void setHeight(Object p0) {
        this.mHeight = p0;
    }

    public void setRatioType(int p0) {
        this.mRatioType = p0;
    }

    public void setRotation(int p0) {
        this.mRotation = p0;
    }
}
