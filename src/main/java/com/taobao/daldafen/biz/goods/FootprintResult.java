/*
 * Holds a parsed footprint response: an id, a timestamp and a list of footprint items.
 */
package com.taobao.daldafen.biz.goods;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.FootprintItem;

import java.util.List;

public class FootprintResult {
    public long id;
    public List<FootprintItem> itemList;
    public long timeStamp;

    static {
        ReportUtil.by(445309306);
    }
}
