package com.taobao.taopai.stage;

public class VideoOutputExtension {
    private Object mImageConsumer;

    public void setImageConsumer(Object p0) {
        this.mImageConsumer = p0;
    }
}
