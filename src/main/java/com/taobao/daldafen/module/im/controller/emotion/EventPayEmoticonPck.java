/*
 * Bus message (a MsgRoot) reporting the result of paying for an emoticon package: a success flag,
 * an error tip and the package.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

public class EventPayEmoticonPck extends MsgRoot {

    public long userId;
    public boolean result;
    public String errorTip;
    public WWEmoticonPackage wwEmoticonPackage;

    static {
        ReportUtil.by(-907269166);
    }

}
