package com.taobao.taopai.stage;

import com.taobao.taopai.stage.content.ResourceView;

/**
 * Holds the latest data result for the stage, with the sequence number of the input it answers.
 */
public class DataHost {
    private long mSequence;
    private ResourceView mResource;
    private long mResourceSequence;

    public void set(ResourceView resource, long sequence) {
        this.mResource = resource;
        this.mResourceSequence = sequence;
    }

    public ResourceView get() {
        return mResource;
    }

    public long getResourceSequence() {
        return mResourceSequence;
    }

    public void doClear() {
        mResource = null;
    }

    public void setSequence(long sequence) {
        this.mSequence = sequence;
    }

    public long getSequence() {
        return mSequence;
    }
}
