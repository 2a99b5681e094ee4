package com.taobao.ugcvision.script.models;

/** A mask over a video for a time: the id of the shape, picture or video it masks with. */
public class MaskModel extends BaseModel {
    public String maskId;
}
