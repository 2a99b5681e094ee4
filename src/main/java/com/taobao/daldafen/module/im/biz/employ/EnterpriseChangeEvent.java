/*
 * Empty MsgRoot subclass with no fields of its own, usable as a distinct event-bus message type.
 */
package com.taobao.daldafen.module.im.biz.employ;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EnterpriseChangeEvent extends MsgRoot {

    static {
        ReportUtil.by(1205481401);
    }
}
