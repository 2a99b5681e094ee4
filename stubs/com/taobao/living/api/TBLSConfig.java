/*
 * Stand-in for the live streaming engine (com.taobao.living.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.living.api;

public class TBLSConfig {
    public static class Builder {
        private String mAppKey;

        public Object setAppKey(String p0) {
            this.mAppKey = p0;
            return null;
        }

        public TBLSConfig build() {
            return new TBLSConfig();
        }
    }
}
