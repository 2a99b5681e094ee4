/*
 * Stand-in for the ARTC real-time engine (com.taobao.artc.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.artc.api;

public class ArtcVideoLayout {
    public Object bg_color;
    public Object desc;

    public static class ArtcVideoRect {
        public ArtcVideoRect(int p0, int p1, int p2, int p3, int p4, String p5) {
        }
    }
}
