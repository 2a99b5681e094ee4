package com.alibaba.mobileim.ui.multi.common;

public class ImageBucket {
    private String mBucketId;
    private String mBucketName;
    private int mCount;
    private java.util.ArrayList<com.alibaba.mobileim.ui.multi.common.ImageItem> mImageList;

    public String getBucketId() { return mBucketId; }
    public String getBucketName() { return mBucketName; }
    public int getCount() { return mCount; }
    public java.util.List<com.alibaba.mobileim.ui.multi.common.ImageItem> getImageList() { return mImageList; }
    public void setBucketId(String arg0) { mBucketId = arg0; }
    public void setBucketName(String arg0) { mBucketName = arg0; }
    public void setCount(int arg0) { mCount = arg0; }
    /**
     * The list that the bucket's items go into. The media DAOs hand in a new empty list of their row
     * type; the picker then adds its items to it.
     */
    @SuppressWarnings("unchecked")
    public void setImageList(java.util.ArrayList<?> list) { mImageList = (java.util.ArrayList<com.alibaba.mobileim.ui.multi.common.ImageItem>) list; }
}
