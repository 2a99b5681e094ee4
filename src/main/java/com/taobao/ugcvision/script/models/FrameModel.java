package com.taobao.ugcvision.script.models;

public class FrameModel {
}
