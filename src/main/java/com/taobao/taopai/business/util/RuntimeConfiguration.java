package com.taobao.taopai.business.util;

public class RuntimeConfiguration {
    public boolean isOpened() {
        return false;
    }

    public boolean hasMusicPaster() {
        return false;
    }

    public static class Key<T> {
        public Object name;
        public Object value;
    }
}
