package com.taobao.ugcvision.script.models;

public class PostProcessModel {
    public boolean decors;
}
