/*
 * Public holder for one page of a recommended item group. It carries the group's type code (0, 1
 * or 99), name, page number, total count and items.
 */
package com.taobao.daldafen.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

/**
 * 推荐商品组信息
 */
public class RecommendItemGroup {

    public static final int TYPE_PERSONAL = 0;
    public static final int TYPE_TEAM = 1;
    public static final int TYPE_SYS = 99;


    public int curPage;
    public int type;
    public String name;
    public int totalCnt;
    public List<SimpleItem> itemList;

    static {
        ReportUtil.by(-1385264274);
    }
}
