package com.taobao.taopai.tracking;

import com.taobao.taopai.business.session.DefaultSessionClient;

public class PerformanceCapturer {
    public PerformanceCapturer(DefaultSessionClient p0) {
    }

    public Object recordPerformanceInfo(Object p0) {
        return null;
    }
}
