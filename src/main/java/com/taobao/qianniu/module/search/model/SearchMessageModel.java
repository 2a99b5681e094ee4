/*
 * Message search result model: biz type "message", searching account, contacts, ww_chat, ww_group
 * and system_message results together.
 */
package com.taobao.qianniu.module.search.model;
import com.taobao.daldafen.module.search.model.AbsSearchModel;

/**
 * 搜索消息
 */
public class SearchMessageModel extends AbsSearchModel {
    @Override
    protected String getSearchType() {
        return "account" + "," + "contacts" + "," + "ww_chat" + "," + "ww_group" + "," + "system_message";
    }

    @Override
    protected String getBizType() {
        return "message";
    }
}
