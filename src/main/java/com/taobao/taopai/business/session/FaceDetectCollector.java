package com.taobao.taopai.business.session;

public class FaceDetectCollector {
    public static class FaceCollectorInfo {
        public Object count;
        public Object time;
    }
}
