/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.mediafw.plugin): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.mediafw.plugin;

public class VideoCompositor {
    public Object setVideoSize(int p0, int p1) {
        return null;
    }
}
