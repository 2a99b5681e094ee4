/*
 * Event message that carries a list of ChatFile objects and an int type. The constructor sets
 * both, and each has a plain getter and setter.
 */
package com.taobao.daldafen.icbu.im.chatdoc.sdk.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.mobileim.kit.chat.oss.ChatFile;

import java.util.List;

public class ChatBatchForwardFileEvt extends MsgRoot {

    List<ChatFile> mData;

    public List<ChatFile> getData() {
        return mData;
    }

    public void setData(List<ChatFile> mData) {
        this.mData = mData;
    }

    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Both fields take the arguments directly. The list reference is stored as given, and a null
     * list stays null.
     */
    public ChatBatchForwardFileEvt(List<ChatFile> data, int type) {
        mData = data;
        this.type = type;

    }
}
