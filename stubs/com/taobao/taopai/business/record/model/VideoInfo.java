/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.record.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.record.model;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/** A local video: its file, size, length, the part picked and its thumbnail. */
public class VideoInfo implements Serializable {
    public boolean checked;
    public int[] cropRect;
    public int defaultindex;
    public long inPoint;
    public long outPoint = Long.MAX_VALUE;
    private final String mPath;
    private long mDuration;
    private int mHeight;
    private int mRatioType;
    private int mRotation;
    private transient Bitmap mThumbnails;
    private int mWidth;

    public VideoInfo(String path) {
        this.mPath = path;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getRatioType() {
        return mRatioType;
    }

    public String getPath() {
        return mPath;
    }

    public long getDuration() {
        return mDuration;
    }

    public Uri fetchUri() {
        return mPath == null || mPath.isEmpty() ? null : Uri.fromFile(new File(mPath));
    }

    /** The width as shown: a video turned by 90 or 270 degrees shows its height across. */
    public int getDisplayWidth() {
        return mRotation % 180 == 0 ? mWidth : mHeight;
    }

    public int getDisplayHeight() {
        return mRotation % 180 == 0 ? mHeight : mWidth;
    }

    public int getRotation() {
        return mRotation;
    }

    public Bitmap getThumbnails() {
        return mThumbnails;
    }

    public void setThumbnails(Bitmap thumbnails) {
        this.mThumbnails = thumbnails;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setWidth(Object width) {
        this.mWidth = toInt(width);
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setHeight(Object height) {
        this.mHeight = toInt(height);
    }

    public void setRatioType(int ratioType) {
        this.mRatioType = ratioType;
    }

    public void setRotation(int rotation) {
        this.mRotation = rotation;
    }

    private static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException ignored) {
                // not a number
            }
        }
        return 0;
    }
}
