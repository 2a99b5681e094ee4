package com.taobao.ugcvision.script.models;

import java.util.List;

public class DecorationModel {
    public List<AnimatorModel> animators;
    public Object autoId;
    public Object from;
    public Object gravity;
    public Object height;
    public List<ImageModel> images;
    public boolean isAppearing;
    public Object rotate;
    public Object scale;
    public List<TextModel> texts;
    public Object to;
    public Object type;
    public Object width;
    public Object x;
    public Object y;

    public int getAdaptedWidth() {
        return 0;
    }

    public int getAdaptedHeight() {
        return 0;
    }

    public Object getAdaptedMarginRight() {
        return null;
    }

    public Object getAdaptedMarginBottom() {
        return null;
    }

    public Object getAdaptedMarginLeft() {
        return null;
    }

    public Object getAdaptedMarginTop() {
        return null;
    }
}
