package com.taobao.taopai.media;

public class MediaSegment {
    public Object inPoint;
    public Object outPoint;
    public Object path;
}
