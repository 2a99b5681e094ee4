/*
 * Bus message (a MsgRoot) holding a user's emoticon banner URL and a content digest.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventGetEmoticonBanner extends MsgRoot {
    public long userId;
    public String url;
    public long contentDigest;

    static {
        ReportUtil.by(-913833952);
    }
}
