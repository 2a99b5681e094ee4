/*
 * Bus message (a MsgRoot) for a user's emoticon packages, carrying both a list of package ids and
 * a list of package objects.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.util.List;

public class EventLoadUserEmoticonPck extends MsgRoot {

    public long userId;
    public List<Long> packageIds;
    public List<WWEmoticonPackage> packageList;

    static {
        ReportUtil.by(192011705);
    }

}
