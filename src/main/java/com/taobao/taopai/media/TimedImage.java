package com.taobao.taopai.media;

public class TimedImage<T> {
    private int mOrientation;
    private long mTimestamp;

    public boolean get() {
        return false;
    }

    public void configure(ImageDescription p0, int p1) {
    }

    public void configure(ImageDescription p0) {
    }

    public void addRef() {
    }

    public void release() {
    }

    public void setTimestamp(long p0) {
        this.mTimestamp = p0;
    }

    public void setOrientation(int p0) {
        this.mOrientation = p0;
    }
}
