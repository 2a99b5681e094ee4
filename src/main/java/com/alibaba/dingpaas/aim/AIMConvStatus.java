package com.alibaba.dingpaas.aim;

public class AIMConvStatus {
    public static final String CONV_STATUS_DISMISSED = "CONV_STATUS_DISMISSED";
    public static final String CONV_STATUS_KICKED = "CONV_STATUS_KICKED";
}
