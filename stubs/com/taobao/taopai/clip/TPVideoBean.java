/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.clip): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.clip;

public class TPVideoBean {
    public Object videoFile;

    public float getTimelineDuration() {
        return 0f;
    }

    public Object getDurationMicros() {
        return null;
    }
}
