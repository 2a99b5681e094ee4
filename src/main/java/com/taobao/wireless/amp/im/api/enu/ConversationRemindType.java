package com.taobao.wireless.amp.im.api.enu;

public class ConversationRemindType {
    public static final String RECEIVE_ALL_REMIND = "RECEIVE_ALL_REMIND";
    public static final String RECEIVE_ME_MANAGER_ALL_MSG_REMIND = "RECEIVE_ME_MANAGER_ALL_MSG_REMIND";
    public static final String RECEIVE_NO_REMIND = "RECEIVE_NO_REMIND";
    public static String getRemindCodeByValue(Integer arg0) { return null; }
    public static Integer getRemindValueByCode(String arg0) { return null; }
}
