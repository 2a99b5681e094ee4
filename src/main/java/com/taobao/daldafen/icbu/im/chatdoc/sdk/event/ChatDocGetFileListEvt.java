package com.taobao.daldafen.icbu.im.chatdoc.sdk.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.daldafen.icbu.im.chatdoc.sdk.pojo.ChatFileList;

/**
 * The answer of a chat file list query: a type of ChatDocEvtConst, the page of files (null unless
 * the type is UPDATE_DATA) and the page index the query asked for.
 */
public class ChatDocGetFileListEvt extends MsgRoot {
    private ChatFileList mData;
    private int type;
    private int mIndex;

    public ChatDocGetFileListEvt(ChatFileList data, int type, int index) {
        mData = data;
        this.type = type;
        mIndex = index;
    }

    public ChatFileList getData() {
        return mData;
    }

    public void setData(ChatFileList data) {
        mData = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return mIndex;
    }
}
