package com.taobao.ugcvision.script.models;

public class TransitionModel {
    public Object autoId;
    public Object duration;
    public Object from;
    public Object to;
    public Object typeName;
}
