/*
 * Stand-in for the ARTC real-time engine (com.taobao.artc.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.artc.api;

/** How the streams of a linked call are placed on the mixed picture, in thousandths of its size. */
public class ArtcVideoLayout {
    public int bg_color;
    public java.util.ArrayList<ArtcVideoRect> desc;

    /** The place of one stream: its left, top, layer, width and height, and the stream's id. */
    public class ArtcVideoRect {
        public final int x;
        public final int y;
        public final int z;
        public final int width;
        public final int height;
        public final String streamId;

        public ArtcVideoRect(int x, int y, int z, int width, int height, String streamId) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.width = width;
            this.height = height;
            this.streamId = streamId;
        }
    }
}
