/*
 * Event message that carries one ChatFile, an int type and a long id. The constructor sets all
 * three, and each has a getter and setter to read or replace it.
 */
package com.taobao.daldafen.icbu.im.chatdoc.sdk.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.mobileim.kit.chat.oss.ChatFile;

public class ChatForwardFileEvt extends MsgRoot {
    ChatFile mData;

    /**
     * This reads mFileId, the same field that the constructor's fileId argument fills.
     * setCurrentPage below writes that same field.
     */
    public long getCurrentPage() {
        return mFileId;
    }

    public void setCurrentPage(long currentPage) {
        this.mFileId = currentPage;
    }

    /**
     * The default of 0 never survives construction, because the only constructor overwrites it
     * with fileId.
     */
    long mFileId = 0;

    public ChatFile getData() {
        return mData;
    }

    public void setData(ChatFile data) {
        mData = data;
    }

    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ChatForwardFileEvt(ChatFile data, int type,long fileId) {
        mData = data;
        this.type = type;
        mFileId = fileId;

    }
}
