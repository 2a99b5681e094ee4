/*
 * Query settings for one page of photos. Setters keep a start id and a start time. The bucket, end
 * time, size and page count getters return null, and both five-argument constructors keep none of
 * their arguments.
 */
package com.alibaba.mobileim.ui.multi.common;

public class PhotoSelector {
    public long startTime;
    public PhotoSelector() {}
    public PhotoSelector(int arg0, long arg1, int arg2, long arg3, String arg4) {}
    public PhotoSelector(int arg0, long arg1, long arg2, int arg3, String arg4) {}
    private long mStartId;
    private long mStartTime;

    public String getBucketId() { return null; }
    public Object getEndTime() { return null; }
    public Object getMaxSize() { return null; }
    public Object getPageCount() { return null; }
    public String getStartId() { return null; }
    /**
     * Reads mStartTime, which setStartTime writes. The public startTime field is a separate value
     * that neither method touches.
     */
    public long getStartTime() { return mStartTime; }
    public void setStartId(long startId) { mStartId = startId; }
    public void setStartTime(long startTime) { mStartTime = startTime; }
}
