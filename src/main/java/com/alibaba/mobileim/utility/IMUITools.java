package com.alibaba.mobileim.utility;

public interface IMUITools {
    static int dip2px(Object arg0, int arg1) { return 0; }
    static void inflateViewStubIfNecessary(Object arg0) {}
}
