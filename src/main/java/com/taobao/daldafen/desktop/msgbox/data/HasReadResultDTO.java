/*
 * Single-flag reply payload; isDataEmpty always returns false, so even a false hasReadResult
 * counts as data.
 */
package com.taobao.daldafen.desktop.msgbox.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

public class HasReadResultDTO extends IMtopData {

    @JSONField(name = "hasReadResult")
    public boolean hasReadResult;

    @Override public boolean isDataEmpty() {
        return false;
    }
}
