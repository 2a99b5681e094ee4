package com.taobao.ugcvision.script.models;

public class StageModel {
    public Object scenes;
}
