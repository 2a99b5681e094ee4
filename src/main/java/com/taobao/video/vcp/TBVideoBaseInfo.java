package com.taobao.video.vcp;

public class TBVideoBaseInfo {
    public Object getTitle() {
        return null;
    }

    public Object getDesc() {
        return null;
    }

    public Object getCoverUrl() {
        return null;
    }

    public boolean getTags() {
        return false;
    }
}
