/*
 * Bus message (a MsgRoot) pairing a user id with a list of WWEmoticon; it has no constructor, so
 * fields are set directly.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.domain.WWEmoticon;

import java.util.List;

public class EventGetEmoticonList extends MsgRoot {

    public long userId;
    public List<WWEmoticon> list;

    static {
        ReportUtil.by(701030034);
    }

}
