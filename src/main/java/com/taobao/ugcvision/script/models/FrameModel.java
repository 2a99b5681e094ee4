package com.taobao.ugcvision.script.models;

import java.io.Serializable;

/** A frame drawn around an item. */
public class FrameModel implements Serializable {
    public String src;
    public int width;
    public int height;
}
