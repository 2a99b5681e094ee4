package com.alibaba.hermes.im.model.impl;

import android.alibaba.openatm.model.ImMessage;

import com.alibaba.hermes.im.model.ChattingMultiType;

/**
 * Base of the kinds of chat row: keeps the view type number the chat configuration gives it.
 */
public abstract class AbstractChattingType implements ChattingMultiType<ImMessage> {

    protected int type;

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }
}
