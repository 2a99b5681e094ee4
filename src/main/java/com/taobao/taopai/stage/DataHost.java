package com.taobao.taopai.stage;

import com.taobao.taopai.stage.content.ResourceView;

public class DataHost {
    private long mSequence;

    public void set(ResourceView p0, long p1) {
    }

    public void doClear() {
    }

    public void setSequence(long p0) {
        this.mSequence = p0;
    }

    public long getSequence() {
        return mSequence;
    }
}
