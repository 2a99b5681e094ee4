package com.taobao.ugcvision.script.models;

public class MaskModel {
    public Object from;
    public Object maskId;
    public Object to;
}
