/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.mediafw.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.mediafw.impl;

public class AudioRangeRepeater {
    public static class Builder {
        private long mDuration;

        public Object setDuration(long p0) {
            this.mDuration = p0;
            return null;
        }
    }
}
