/*
 * Carries one page of SimpleItems together with the id and timestamp values returned alongside
 * them.
 */
package com.taobao.daldafen.biz.goods;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.domain.SimpleItem;

import java.util.List;

public class NewlyResult {
    public List<SimpleItem> itemList;
    public long id;
    public long timeStamp;

    static {
        ReportUtil.by(1249544744);
    }
}
