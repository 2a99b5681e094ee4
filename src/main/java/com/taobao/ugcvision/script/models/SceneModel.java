package com.taobao.ugcvision.script.models;

public class SceneModel {
    public AudioModel audio;
    public Object autoId;
    public Object decors;
    public Object from;
    public Object id;
    public boolean originRepeat;
    public boolean placeholder;
    public Object repeat;
    public Object to;
    public boolean transition;
    public VisualBaseModel video;
}
