package com.taobao.taopai.tracking;

public class MediaRecorderTracker {
    public void stopRecord() {
    }

    public void onError(Throwable p0) {
    }

    public void startRecord() {
    }
}
