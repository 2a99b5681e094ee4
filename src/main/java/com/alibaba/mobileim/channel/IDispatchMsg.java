package com.alibaba.mobileim.channel;

/**
 * A batch of pushed messages that waits for its time to be handed to the callbacks: its kind, the
 * parameters of the callback, its identity and the time (milliseconds) when it is due.
 */
public interface IDispatchMsg {
    String getMsgIdentify();
    DispatchMsgType getMsgType();
    java.util.List getParamList();
    long getTimeToNotify();
    void setMsgIdentify(String msgIdentify);

    enum DispatchMsgType {
        P2P_Online_Msg, P2P_Offline_Msg, PubPrivate_Online_Msg, PubPrivate_Offline_Msg
    }
}
