package com.taobao.video.vcp;

public class TBVideoBaseInfo {
    public String getTitle() {
        return null;
    }

    public String getDesc() {
        return null;
    }

    public String getCoverUrl() {
        return null;
    }

    public boolean getTags() {
        return false;
    }
}
