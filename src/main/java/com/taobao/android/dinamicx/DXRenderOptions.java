package com.taobao.android.dinamicx;

public class DXRenderOptions {
    public static class Builder {
        public Object withWidthSpec(int p0) {
            return null;
        }

        public Object withHeightSpec(Object p0) {
            return null;
        }
    }
}
