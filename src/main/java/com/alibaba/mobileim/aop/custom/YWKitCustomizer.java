package com.alibaba.mobileim.aop.custom;

public class YWKitCustomizer {
    public YWKitCustomizer() {}
    public YWKitCustomizer(com.alibaba.mobileim.aop.Pointcut arg0) {}
    public android.view.View getCommonTitleViewT1(Object arg0) { return null; }
    public int getStatusBarTintResource(Object arg0) { return 0; }

    public static class GetCommonTitleViewT1Params {
        public Object getActivity() { return null; }
    }

    public static class GetStatusBarTintResourceParams {
        public Object getUserContext() { return null; }
        public Object setFragment(Object arg0) { return null; }
    }
}
