/*
 * Image part of a structured message: its url and pixel and byte sizes come from
 * MsgStructElementMedia, and its element type number is 3.
 */
package com.alibaba.openatm.openim.model;

/**
 * A picture of a structured message.
 */
public class MsgStructElementImage extends MsgStructElementMedia {

    public MsgStructElementImage() {
    }

    public MsgStructElementImage(String url, int width, int height, long size) {
        super(url, width, height, size);
    }

    @Override
    public int getElementType() {
        return MsgStructElementType.ELEMENT_TYPE_IMAGE.getValue();
    }
}
