package com.taobao.taopai.media;

public class MediaSegment {
    /** Start and end of the part used, in microseconds. */
    public long inPoint;
    public long outPoint;
    public String path;
}
