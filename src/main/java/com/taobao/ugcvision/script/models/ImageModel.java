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

    public int getAdaptedWidth() {
        return 0;
    }

    public int getAdaptedHeight() {
        return 0;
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
