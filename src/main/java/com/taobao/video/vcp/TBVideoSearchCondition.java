package com.taobao.video.vcp;

public class TBVideoSearchCondition {
    public Object getCurrentPage() {
        return null;
    }

    public Object getPageSize() {
        return null;
    }

    public boolean getTitle() {
        return false;
    }

    public boolean getUploaderId() {
        return false;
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
