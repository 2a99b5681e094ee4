/*
 * Bus message (a MsgRoot) with the outcome of configuring an emoticon package for a user: a
 * success flag, an error tip, the visible setting and the package.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

public class EventConfigEmoticonPck extends MsgRoot {

    public long userId;
    public boolean result;
    public String errorTip;
    public boolean visible;
    public WWEmoticonPackage wwEmoticonPackage;

    static {
        ReportUtil.by(130421160);
    }

    /**
     * Copies each argument into its public field as given, with no checks.
     */
    public EventConfigEmoticonPck(long userId, boolean result, String errorTip, boolean visible, WWEmoticonPackage wwEmoticonPackage) {
        this.userId = userId;
        this.result = result;
        this.errorTip = errorTip;
        this.visible = visible;
        this.wwEmoticonPackage = wwEmoticonPackage;
    }
}
