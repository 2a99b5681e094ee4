package com.taobao.taopai.stage;

import com.taobao.tixel.api.stage.VisionExtension;

public class Compositor {
    public VisionExtension getExtension(Class<VisionExtension> p0) {
        return null;
    }

    public Object getComposition() {
        return null;
    }

    public void setVideoFrame(int p0, int p1) {
    }

    public void close() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
