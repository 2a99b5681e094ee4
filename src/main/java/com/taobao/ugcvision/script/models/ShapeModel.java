package com.taobao.ugcvision.script.models;

public class ShapeModel {
    public Object id;
}
