package com.taobao.ugcvision.script.models;

public class DefsModel {
    public boolean images;
    public boolean shapes;
    public boolean videos;
}
