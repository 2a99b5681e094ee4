/*
 * Base for rows in a list grouped into quote, sample and order sections. Each subclass reports a
 * row type and a section, and shares public fields for the target contact and the row's place
 * within its section.
 */
package com.alibaba.hermes.im.aimode.ui.progress;

/**
 * 项目进展列表项基类
 * 支持可折叠分组：最新报价、样品进展、订单进展
 */
public abstract class ProgressListItem {

    // 项类型
    public static final int TYPE_SECTION_HEADER = 0;  // 分组标题
    public static final int TYPE_QUOTE_ITEM = 1;      // 报价项
    public static final int TYPE_SAMPLE_ITEM = 2;     // 样品项
    public static final int TYPE_ORDER_ITEM = 3;      // 订单项
    public static final int TYPE_EMPTY = 4;           // 空状态
    public static final int TYPE_STATUS_TIPS = 5;

    // 分组类型
    public static final int SECTION_QUOTES = 0;    // 最新报价
    public static final int SECTION_SAMPLES = 1;   // 样品进展
    public static final int SECTION_ORDERS = 2;    // 订单进展

    /**
     * 获取项类型
     */
    public abstract int getItemType();

    /**
     * 获取所属分组类型
     */
    public abstract int getSectionType();

    /**
     * 目标客户AliId
     */
    public String targetAliId;

    public String targetAvatarUrl;
    public String targetName;
    /**
     * Plain fields with no checks; nothing in this class keeps them in step with the actual list.
     */
    public int totalItemsInSection;
    public int itemPositionInSection;
}
