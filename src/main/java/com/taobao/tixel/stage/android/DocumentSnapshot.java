package com.taobao.tixel.stage.android;

public class DocumentSnapshot {
    public Object drawing;
    public Object stickerTrack;
    public int[] viewBox;

    public void setViewBox(int p0, int p1, int p2, int p3) {
    }
}
