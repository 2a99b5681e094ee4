package com.taobao.ugcvision.script.models;

/** A shape, used as a mask. */
public class ShapeModel extends VisualBaseModel {
    public String type;
}
