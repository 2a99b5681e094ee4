package com.taobao.taopai.business.session;

public class CompositorCollector {
    public static class CompositorInfo {
        public Object frameCount;
        public Object stepFaceAndSticker;
        public Object stepFilter;
        public Object totalTime;
    }
}
