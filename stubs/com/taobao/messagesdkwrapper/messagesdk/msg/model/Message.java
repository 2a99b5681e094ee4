// Stand-in for the message SDK wrapper: Message, a message as the SDK hands it over (its code,
// conversation, type, status, bodies and ext maps), written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.HashMap;
import java.util.Map;

public class Message {
    private MsgCode mCode;
    private String mConversationCode;
    private Map<String, Object> mExt = new HashMap<>();
    private Map<String, Object> mLocalExt = new HashMap<>();
    private Map<String, Object> mOriginalData = new HashMap<>();
    private int mMsgType;
    private int mStatus;
    private long mSendTime;
    private String mSummary;
    private Target mSender;
    private Target mReceiver;
    private MessageReceiverState mReceiverState;

    public Message() {}

    public Message(MsgCode code) {
        mCode = code;
    }

    public MsgCode getCode() { return mCode; }
    public void setCode(MsgCode code) { mCode = code; }
    public String getConversationCode() { return mConversationCode; }
    public void setConversationCode(String conversationCode) { mConversationCode = conversationCode; }
    public Map<String, Object> getExt() { return mExt; }
    public void setExt(Map<String, Object> ext) { mExt = ext; }
    public Map<String, Object> getLocalExt() { return mLocalExt; }
    public void setLocalExt(Map<String, Object> localExt) { mLocalExt = localExt; }
    public int getMsgType() { return mMsgType; }
    public void setMsgType(int msgType) { mMsgType = msgType; }
    public Map<String, Object> getOriginalData() { return mOriginalData; }
    public void setOriginalData(Map<String, Object> originalData) { mOriginalData = originalData; }
    public Target getSender() { return mSender; }
    public void setSender(Target sender) { mSender = sender; }
    public Target getReceiver() { return mReceiver; }
    public void setReceiver(Target receiver) { mReceiver = receiver; }
    public MessageReceiverState getReceiverState() { return mReceiverState; }
    public void setReceiverState(MessageReceiverState receiverState) { mReceiverState = receiverState; }
    public long getSendTime() { return mSendTime; }
    public void setSendTime(long sendTime) { mSendTime = sendTime; }
    /** 0 normal; 2 recalled. */
    public int getStatus() { return mStatus; }
    public void setStatus(int status) { mStatus = status; }
    public String getSummary() { return mSummary; }
    public void setSummary(String summary) { mSummary = summary; }
}
