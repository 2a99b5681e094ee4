package com.taobao.ugcvision.script.models;

/** A transition between scenes: its kind and how long it lasts, in milliseconds. */
public class TransitionModel extends BaseModel {
    public String typeName;
    public int duration;
}
