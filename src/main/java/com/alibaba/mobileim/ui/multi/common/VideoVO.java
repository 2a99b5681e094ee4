package com.alibaba.mobileim.ui.multi.common;

public class VideoVO {
    public Object dateAdd;
    public int duration;
    public long id;
    public String path;
    public long size;
    public String thumbnailPath;
}
