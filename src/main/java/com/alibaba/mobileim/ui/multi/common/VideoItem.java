/*
 * One gallery video: an ImageItem that also holds the video's id, file path, duration, size and a
 * bitmap, and passes its date and image path up to ImageItem.
 */
package com.alibaba.mobileim.ui.multi.common;

public class VideoItem extends com.alibaba.mobileim.ui.multi.common.ImageItem {
    public android.graphics.Bitmap bitmap;
    private int mDuration;
    private long mSize;
    private int mVideoId;
    private String mVideoPath;

    public int getDuration() { return mDuration; }
    /**
     * setVideoId takes an int, so the long returned here always lies in int range.
     */
    public long getVideoId() { return mVideoId; }
    public String getVideoPath() { return mVideoPath; }
    public void setDateAdded(int arg0) { super.setDateAdded(arg0); }
    public void setDuration(int duration) { mDuration = duration; }
    /**
     * Returns this typed as VideoItem so setter calls can be chained.
     */
    public VideoItem setImagePath(String arg0) { super.setImagePath(arg0); return this; }
    public void setSize(long size) { mSize = size; }
    public void setVideoId(int videoId) { mVideoId = videoId; }
    public void setVideoPath(String videoPath) { mVideoPath = videoPath; }
}
