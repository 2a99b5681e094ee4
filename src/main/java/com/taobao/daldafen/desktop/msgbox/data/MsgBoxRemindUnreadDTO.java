/*
 * Unread-count payload; isDataEmpty always returns false, so a totalCount of 0 still counts as
 * data.
 */
package com.taobao.daldafen.desktop.msgbox.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

public class MsgBoxRemindUnreadDTO extends IMtopData {
    @JSONField(name = "totalCount")
    public int totalCount;


    @Override public boolean isDataEmpty() {
        return false;
    }
}
