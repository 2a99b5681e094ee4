package com.alibaba.icbu.alisupplier.bizbase.ui.common;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;

/**
 * Posted on the message bus when saving a chat file to the cloud disk ends: the type says how it
 * ended (3 saved, 4 failed) and the code is the server's answer to a save.
 */
public class ChatSave2MyCloudEvt extends MsgRoot {
    private int type;
    private int code;

    public ChatSave2MyCloudEvt(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
