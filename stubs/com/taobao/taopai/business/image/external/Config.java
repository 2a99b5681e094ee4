/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.external): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.external;

public class Config {
    public boolean isMultiple() {
        return false;
    }

    public boolean isSupportGif() {
        return false;
    }

    public static class Builder {
        private boolean mEnableClip;

        public Object setEnableClip(boolean p0) {
            this.mEnableClip = p0;
            return null;
        }
    }
}
