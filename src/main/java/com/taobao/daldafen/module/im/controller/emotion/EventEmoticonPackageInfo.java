/*
 * Bus message (a MsgRoot) with a user's result for one emoticon package: a success flag, an error
 * tip, the package and its emoticon list.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticon;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.util.List;

public class EventEmoticonPackageInfo extends MsgRoot {

    public long userId;
    public boolean suc;
    public String errorTip;
    public List<WWEmoticon> list;
    public WWEmoticonPackage wwEmoticonPackage;

    static {
        ReportUtil.by(905159558);
    }

}
