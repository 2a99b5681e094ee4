package com.taobao.ugcvision.script.models;

public class BaseModel {
    public Object autoId;
    public Object from;
    public Object isAppearing;
    public Object src;
    public long to;
}
