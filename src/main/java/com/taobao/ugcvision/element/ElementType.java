package com.taobao.ugcvision.element;

public class ElementType {
    public static final int AUDIO = 1;
    public static final int DECORATE = 2;
    public static final int IMAGE = 3;
    public static final int TEXT = 4;
    public static final int TRANSITION = 5;
    public static final int VIDEO = 6;
    public static final int VIDEO_MASK = 7;
}
