package com.alibaba.mobileim.ui.multi.common;

public class ImageItem {
    public long dateAdded;
    private long mDateAdded;

    public long getDateAdded() { return mDateAdded; }
    public long getImageId() { return 0; }
    public String getImagePath() { return null; }
    public String getThumbnailPath() { return null; }
    public void setDateAdded(long arg0) { mDateAdded = arg0; }
    public Object setImageId(Object arg0) { return null; }
    public Object setImagePath(Object arg0) { return null; }
    public Object setOrientation(Object arg0) { return null; }
    public Object setThumbnailPath(Object arg0) { return null; }
}
