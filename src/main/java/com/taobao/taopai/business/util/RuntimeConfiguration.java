package com.taobao.taopai.business.util;

/**
 * Switches the host can set at run time for the recorder. By default both features are off.
 */
public class RuntimeConfiguration {

    public boolean isOpened() {
        return false;
    }

    public boolean hasMusicPaster() {
        return false;
    }

    /**
     * A named switch with its default value.
     */
    public static class Key<T> {
        public final String name;
        public final T value;

        public Key(String name, T value) {
            this.name = name;
            this.value = value;
        }
    }
}
