package com.alibaba.mobileim.ui.multi.common;

/** One image row of the media store: its id, file, bucket, orientation, date added (seconds) and thumbnail. */
public class MediaVO {
    public String bucketId;
    public String bucketName;
    public long dateAdded;
    public long id;
    public int orientation;
    public String path;
    public String thumbnailPath;
}
