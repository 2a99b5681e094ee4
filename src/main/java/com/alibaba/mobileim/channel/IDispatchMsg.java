package com.alibaba.mobileim.channel;

public interface IDispatchMsg {
    default String getMsgIdentify() { return null; }
    default com.alibaba.mobileim.channel.IDispatchMsg.DispatchMsgType getMsgType() { return null; }
    default java.util.List getParamList() { return null; }
    default Object getTimeToNotify() { return null; }
    default void setMsgIdentify(String arg0) {}

    public static class DispatchMsgType {
        public static Object P2P_Offline_Msg = null;
        public static Object P2P_Online_Msg = null;
        public static Object PubPrivate_Offline_Msg = null;
        public static Object PubPrivate_Online_Msg = null;
    }
}
