/*
 * Section header row holding a title, its row count and an expanded flag that starts true, and
 * mapping its section to an icon.
 */
package com.alibaba.hermes.im.aimode.ui.progress;

import androidx.annotation.DrawableRes;

import com.alibaba.icbu.app.seller.R;

/**
 * 分组标题项
 */
public class ProgressSectionHeader extends ProgressListItem {
    public String title;
    public int itemCount; // 该分组下的项数
    public boolean expanded; // 是否展开
    /**
     * Public and mutable, so getSectionType and getIconResId both read whatever value was last
     * assigned, not only the one given to the constructor.
     */
    public int sectionType; // SECTION_QUOTES/SAMPLES/ORDERS

    public ProgressSectionHeader(int sectionType, String title, int itemCount) {
        this.sectionType = sectionType;
        this.title = title;
        this.itemCount = itemCount;
        this.expanded = true; // 默认展开
    }

    @Override
    public int getItemType() {
        return TYPE_SECTION_HEADER;
    }

    @Override
    public int getSectionType() {
        return sectionType;
    }

    /**
     * 获取分组图标资源ID
     */
    @DrawableRes
    public int getIconResId() {
        switch (sectionType) {
            case SECTION_QUOTES:
                return R.drawable.ic_hermes_project_progress_quote;
            case SECTION_SAMPLES:
                return R.drawable.ic_hermes_project_progress_sample;
            case SECTION_ORDERS:
                return R.drawable.ic_hermes_project_progress_order;
            // Any other value, for example 5, falls back to the quote icon rather than failing.
            default:
                return R.drawable.ic_hermes_project_progress_quote;
        }
    }
}
