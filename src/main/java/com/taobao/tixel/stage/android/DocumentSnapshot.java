package com.taobao.tixel.stage.android;

import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

/** What a composition is told of the document: its drawings, its sticker and the view box. */
public class DocumentSnapshot {
    public TrackGroup drawing;
    public StickerTrack stickerTrack;
    public int[] viewBox;

    public void setViewBox(int x, int y, int width, int height) {
        this.viewBox = new int[]{x, y, width, height};
    }
}
