/*
 * Bus message (a MsgRoot) carrying emoticon packages for a user and a gmtTime string; hasMore
 * starts true unless the sender clears it.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.util.List;

public class EventLoadEmoticonPck extends MsgRoot {

    public long userId;
    //is there more items
    public boolean hasMore = true;
    public String gmtTime;
    public List<WWEmoticonPackage> list;

    static {
        ReportUtil.by(-2037008508);
    }

}
