package com.alibaba.dingpaas.aim;

public class AIMConvType {
    public static final String CONV_TYPE_GROUP = "CONV_TYPE_GROUP";
    public static final String CONV_TYPE_SINGLE = "CONV_TYPE_SINGLE";
}
