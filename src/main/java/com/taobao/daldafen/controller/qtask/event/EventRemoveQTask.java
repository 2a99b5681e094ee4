/*
 * Reports whether removing an item succeeded, naming it by id and type, with an error text.
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventRemoveQTask extends MsgRoot {

    public int id;

    public int type;

    public boolean isSuccess;

    public String errorMsg;

    static {
        ReportUtil.by(2139901644);
    }
}
