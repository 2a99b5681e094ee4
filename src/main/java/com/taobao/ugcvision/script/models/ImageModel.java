package com.taobao.ugcvision.script.models;

import java.util.List;

public class ImageModel {
    public List<AnimatorModel> animators;
    public Object autoId;
    public Object from;
    public Object gravity;
    public Object id;
    public Object src;
    public Object to;
    public Object x;
    public Object y;

    public Object getAdaptedWidth() {
        return null;
    }

    public Object getAdaptedHeight() {
        return null;
    }

    public Object getAdaptedMarginLeft() {
        return null;
    }

    public Object getAdaptedMarginTop() {
        return null;
    }

    public Object getAdaptedMarginBottom() {
        return null;
    }

    public Object getAdaptedMarginRight() {
        return null;
    }
}
