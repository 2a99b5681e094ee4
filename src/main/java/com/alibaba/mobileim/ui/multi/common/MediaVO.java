package com.alibaba.mobileim.ui.multi.common;

public class MediaVO {
    public String bucketId;
    public String bucketName;
    public long dateAdded;
    public Object id;
    public Object orientation;
    public String path;
    public CharSequence thumbnailPath;
}
