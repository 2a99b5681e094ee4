/*
 * Message carrying a selection type plus string-keyed maps of the selected tribes and selected
 * contact feeds.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.search;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;

public class SearchSelectEvent extends MsgRoot {
    public int type;
    public HashMap<String, Object> selectedYWTribes;
    public HashMap<String, AbsContactSearchFeed> selectedContacts;

    static {
        ReportUtil.by(-240369316);
    }
}
