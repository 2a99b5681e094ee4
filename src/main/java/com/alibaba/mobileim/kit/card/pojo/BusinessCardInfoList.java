/*
 * Plain mutable holder for a public list of BusinessCardInfo. Nothing initializes the list, so it
 * starts null.
 */
package com.alibaba.mobileim.kit.card.pojo;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;

public class BusinessCardInfoList {
    public ArrayList<BusinessCardInfo> messageCardInfoList;

    static {
        ReportUtil.by(-1864536823);
    }
}
