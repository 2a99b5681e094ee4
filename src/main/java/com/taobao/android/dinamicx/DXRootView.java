package com.taobao.android.dinamicx;

public class DXRootView {
    public static class DXRootViewLifeCycle {
    }
}
