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

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public int getRatioType() {
        return mRatioType;
    }

    public String getPath() {
        return null;
    }

    public long getDuration() {
        return mDuration;
    }

    public Uri fetchUri() {
        return null;
    }

    public int getDisplayWidth() {
        return 0;
    }

    public int getDisplayHeight() {
        return 0;
    }

    public int getRotation() {
        return mRotation;
    }

    public Bitmap getThumbnails() {
        return mThumbnails;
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
