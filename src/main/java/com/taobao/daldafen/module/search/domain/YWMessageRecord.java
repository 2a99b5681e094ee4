/*
 * Wraps one chat message together with how many records matched and an extra entity. isSingleType
 * is true for counts 0 and 1. genUniqueId reads the message id, so ywMessage must be set before
 * SearchGroup.getItemIds runs on a group holding these records.
 */
package com.taobao.daldafen.module.search.domain;

import com.alibaba.icbu.alisupplier.coreapi.system.service.Unique;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 聊天记录封装类
 */
public class YWMessageRecord implements Unique {

    //记录数 <2 显示一条，否则显示更多
    public int recordCount = 0;

    public YWMessage ywMessage;

    public Object entity;

    public boolean isSingleType(){
        return recordCount < 2;
    }

    public YWMessageRecord(){

    }

    @Override
    public String genUniqueId() {
        return String.valueOf(ywMessage.getMsgId());
    }
}
