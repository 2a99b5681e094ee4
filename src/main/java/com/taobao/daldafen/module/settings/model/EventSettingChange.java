/*
 * Event message that carries one UnreadFlag.MASK. The constructor sets it, getUnreadMask reads it,
 * and no setter exists, so the mask stays fixed once the event is built.
 */
package com.taobao.daldafen.module.settings.model;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.update.UnreadFlag;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventSettingChange extends MsgRoot{

    private UnreadFlag.MASK unreadMask;

    static {
        ReportUtil.by(-443181758);
    }

    public UnreadFlag.MASK getUnreadMask() {
        return unreadMask;
    }

    public EventSettingChange(UnreadFlag.MASK mask){
        this.unreadMask = mask;
    }
}
