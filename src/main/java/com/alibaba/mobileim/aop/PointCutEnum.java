package com.alibaba.mobileim.aop;

public class PointCutEnum {
    public static final String CHATTING_FRAGMENT_OPERATION_POINTCUT = "CHATTING_FRAGMENT_OPERATION_POINTCUT";
    public static final String CHATTING_FRAGMENT_POINTCUT = "CHATTING_FRAGMENT_POINTCUT";
    public static final String CHATTING_FRAGMENT_UI_POINTCUT = "CHATTING_FRAGMENT_UI_POINTCUT";
    public static final String COMMON_WIDGET_POINTCUT = "COMMON_WIDGET_POINTCUT";
    public static final String CONVERSATION_FRAGMENT_POINTCUT = "CONVERSATION_FRAGMENT_POINTCUT";
    public static final String FILETRANSFER_POINTCUT = "FILETRANSFER_POINTCUT";
    public static final String NOTIFICATION_POINTCUT = "NOTIFICATION_POINTCUT";
    public static final String TB_TRIBE_POINTCUT = "TB_TRIBE_POINTCUT";
    public static final String TRIBE_ACTIVITY_AT_MSG_LIST = "TRIBE_ACTIVITY_AT_MSG_LIST";
    public static final String TRIBE_ACTIVITY_AT_MSG_LIST_OP = "TRIBE_ACTIVITY_AT_MSG_LIST_OP";
    public static final String TRIBE_ACTIVITY_SELECT_AT_MEMBER = "TRIBE_ACTIVITY_SELECT_AT_MEMBER";
    public static final String TRIBE_FRAGMENT_AT_MSG_DETAIL = "TRIBE_FRAGMENT_AT_MSG_DETAIL";
    public static final String TRIBE_QRCODE_POINTCUT = "TRIBE_QRCODE_POINTCUT";
    public static final String YWKIT_CUSTOMIZER_POINTCUT = "YWKIT_CUSTOMIZER_POINTCUT";
    public static final String YWSDK_GLOBAL_CONFIG_POINTCUT = "YWSDK_GLOBAL_CONFIG_POINTCUT";
    public static final String YWSDK_TRACK_ADVICE = "YWSDK_TRACK_ADVICE";
    public Object getName() { return null; }
}
