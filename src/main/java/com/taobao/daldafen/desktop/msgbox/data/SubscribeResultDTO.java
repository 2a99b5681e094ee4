/*
 * Subscription reply holding one boolean; isDataEmpty always returns false, so a false result
 * still counts as data.
 */
package com.taobao.daldafen.desktop.msgbox.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

public class SubscribeResultDTO extends IMtopData {

    @JSONField(name = "result")
    public boolean result;

    @Override public boolean isDataEmpty() {
        return false;
    }
}
