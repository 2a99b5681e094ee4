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
    public void setBucketId(String bucketId) { mBucketId = bucketId; }
    public void setBucketName(String bucketName) { mBucketName = bucketName; }
    public void setCount(int count) { mCount = count; }
    /**
     * The list that the bucket's items go into. The media DAOs hand in a new empty list of their row
     * type; the picker then adds its items to it.
     */
    @SuppressWarnings("unchecked")
    public void setImageList(java.util.ArrayList<?> list) { mImageList = (java.util.ArrayList<com.alibaba.mobileim.ui.multi.common.ImageItem>) list; }
}
