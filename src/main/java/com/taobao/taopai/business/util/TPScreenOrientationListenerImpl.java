package com.taobao.taopai.business.util;

public interface TPScreenOrientationListenerImpl {
    void disable();
    boolean canDetectOrientation();
    void enable();
    public interface OrientationCustomListener {
    }
}
