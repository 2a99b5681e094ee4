package com.taobao.ugcvision.script.models;

public class VideoModel {
    public Object autoId;
    public Object from;
    public Object id;
    public Object maskId;
    public Object src;
    public Object to;
}
