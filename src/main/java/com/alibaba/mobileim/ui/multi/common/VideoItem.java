package com.alibaba.mobileim.ui.multi.common;

public class VideoItem extends com.alibaba.mobileim.ui.multi.common.ImageItem {
    public android.graphics.Bitmap bitmap;
    private int mDuration;
    private long mSize;
    private int mVideoId;
    private String mVideoPath;

    public int getDuration() { return mDuration; }
    public long getVideoId() { return mVideoId; }
    public String getVideoPath() { return mVideoPath; }
    public void setDateAdded(int arg0) { super.setDateAdded(arg0); }
    public void setDuration(int arg0) { mDuration = arg0; }
    public VideoItem setImagePath(String arg0) { super.setImagePath(arg0); return this; }
    public void setSize(long arg0) { mSize = arg0; }
    public void setVideoId(int arg0) { mVideoId = arg0; }
    public void setVideoPath(String arg0) { mVideoPath = arg0; }
}
