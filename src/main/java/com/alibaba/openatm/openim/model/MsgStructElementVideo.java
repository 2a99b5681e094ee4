/*
 * Video element of structured message content: it adds a thumbnail and a duration to the parent's
 * media fields (url, width, height and size) and reports the video element type code.
 */
package com.alibaba.openatm.openim.model;

public class MsgStructElementVideo extends MsgStructElementMedia {
    public String thumbnail;
    public long duration;

    public MsgStructElementVideo() {
    }

    public MsgStructElementVideo(String url, String thumbnail, long duration, int width, int height, long size) {
        super(url, width, height, size);
        this.thumbnail = thumbnail;
        this.duration = duration;
    }

    @Override
    public int getElementType() {
        return MsgStructElementType.ELEMENT_TYPE_VIDEO.getValue();
    }
}
