package com.taobao.video.vcp;

public class TBVideoSearchCondition {
    public Object getCurrentPage() {
        return null;
    }

    public int getPageSize() {
        return 0;
    }

    public String getTitle() {
        return null;
    }

    public String getUploaderId() {
        return null;
    }

    public boolean getKeywords() {
        return false;
    }

    public boolean getTags() {
        return false;
    }

    public boolean getStates() {
        return false;
    }
}
