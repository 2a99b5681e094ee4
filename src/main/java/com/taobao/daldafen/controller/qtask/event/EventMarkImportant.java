/*
 * Reports whether marking an item important succeeded, naming it by id and type, the flag applied
 * and an error text.
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventMarkImportant extends MsgRoot {

    public int id;

    public int type;

    public boolean isSuccess;

    public boolean important;

    public String errorMsg;

    static {
        ReportUtil.by(-476732241);
    }
}
